/*
 * Renders a list of status detail entries as text, picture, video, audio or live rows, each with
 * its own layout and view holder. getItemViewType maps each entry's type string to a view type
 * constant, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and
 * wires its listeners. Each audio holder owns a MediaPlayer and a one-second Timer that refreshes
 * its progress bar, and prepared players are collected in playerBeanMap so that pauseAudio() and
 * stopAudio() can act on all of them together. The fields tempView, isSame, tempTag, flag and
 * lastPosition record which audio row was tapped last, so that starting a new row can rewind and
 * pause the previous one. Video rows hand playback to ListVideoUtil, and tapping a live row opens
 * PLVideoViewsActivity.
 */
package com.weltaren.bipai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.NetworkStatusManager;
import com.weltaren.bipai.activitys.tomlive.PLVideoViewsActivity;
import com.weltaren.bipai.model.AudioPlayerBean;
import com.weltaren.bipai.model.HomeStatusDetailModel;
import com.weltaren.bipai.view.CenterMenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio playback state is kept at adapter level rather than per holder, because only one audio row
 * is meant to be tracked as the current one across binds.
 */
public class ClassDetailStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants are returned by getItemViewType and switched on in onCreateViewHolder;
     * TYPE_VIDEO maps to Item5ViewHolder and TYPE_LIVE to Item3ViewHolder, so holder numbers do
     * not match these constants.
     */
    private final int TYPE_TEXT = 1;
    private final int TYPE_PIC = 2;
    private final int TYPE_VIDEO = 3;
    private final int TYPE_AUDIO = 4;
    private final int TYPE_LIVE = 5;
    /**
     * Cover view of the last tapped audio row, compared by reference to tell a second tap on the
     * same row (toggle) from a tap on a different row.
     */
    private View tempView;
    public static final String TAG = "ClassDetailStatusAdapter";
    private Context context;
    private List<HomeStatusDetailModel.DataBean.PicBean> pic;
    private LayoutInflater mLayoutInflater;
    /**
     * Filled in each audio player's onPrepared callback; a holder whose player prepares again on a
     * later bind adds its bean again, so entries can repeat. stopAudio sets it to null when the
     * activity is finishing.
     */
    List<AudioPlayerBean> playerBeanMap;
    /**
     * Set only when the context implements StopVideoListener; otherwise it stays null.
     */
    private StopVideoListener stopVideoListener;
    /**
     * Gate for startAudio: while 0, the next start stores its key into tempTag and sets this to
     * -1, so only the first start after a reset is recorded.
     */
    private int flag = 0;
    /**
     * Key of the recorded audio row, built as the media URL plus its adapter position; empty until
     * the first start.
     */
    private String tempTag = "";
    /**
     * Captured from the parent in onCreateViewHolder so a tap on one audio row can look up the
     * holder of the previous one.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter position of the audio row started last, -1 before any start; only audio cover taps
     * assign it.
     */
    private int lastPosition = -1;
    private String avatar;
    private String nickname;
    /**
     * Only the five-argument constructor sets this, and binding a video row calls it, so lists
     * with video rows need that constructor.
     */
    private ListVideoUtil listVideoUtil;

    public interface StopVideoListener {
        void stopVideo();
    }


    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<HomeStatusDetailModel.DataBean.PicBean> pic) {
        this.pic = pic;
        notifyDataSetChanged();
    }

    public ClassDetailStatusAdapter(Context context, List<HomeStatusDetailModel.DataBean.PicBean> pic) {
        this.context = context;
        this.pic = pic;
        mLayoutInflater = LayoutInflater.from(context);
        playerBeanMap = new ArrayList<>();
        try {
            // A context that does not implement StopVideoListener throws ClassCastException here,
            // which is swallowed and leaves the listener null.
            stopVideoListener = (StopVideoListener) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Variant used when rows can hold video or live entries: listVideoUtil drives inline video,
     * and avatar and nickname are forwarded to PLVideoViewsActivity.
     */
    public ClassDetailStatusAdapter(Context context, List<HomeStatusDetailModel.DataBean.PicBean> pic,
                                    ListVideoUtil listVideoUtil,String avatar,
                                    String nickname) {
        this.context = context;
        this.pic = pic;
        this.avatar = avatar;
        this.nickname = nickname;
        this.listVideoUtil = listVideoUtil;
        mLayoutInflater = LayoutInflater.from(context);
        playerBeanMap = new ArrayList<>();
        try {
            stopVideoListener = (StopVideoListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Assumes the adapter is attached to a RecyclerView, since the parent passed in is that
        // view.
        recyclerView = (RecyclerView) parent;
        RecyclerView.ViewHolder holder = null;
        mLayoutInflater = LayoutInflater.from(context);
        // A view type of -1 from getItemViewType matches no case, so null is returned for it.
        switch (viewType) {
            case TYPE_TEXT:
                View view1 = mLayoutInflater.inflate(R.layout.item_statusdetail_txt, parent, false);
                holder = new Item1ViewHolder(view1);
                break;
            case TYPE_PIC:
                View view2 = mLayoutInflater.inflate(R.layout.item_statusdetail_pic, parent, false);
                holder = new Item2ViewHolder(view2);
                break;
            case TYPE_VIDEO:
                View view5 = mLayoutInflater.inflate(R.layout.item_statusdetail_video, parent, false);
                holder = new Item5ViewHolder(view5);
                break;
            case TYPE_AUDIO:
                View view4 = mLayoutInflater.inflate(R.layout.item_statusdetail_audio, parent, false);
                holder = new Item4ViewHolder(view4);
                break;
            case TYPE_LIVE:
                View view3 = mLayoutInflater.inflate(R.layout.item_statusdetail_live, parent, false);
                holder = new Item3ViewHolder(view3);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The meaning of value depends on the row: body text for text rows, image URL for picture
        // rows, and media URL for audio, live and video rows.
        final HomeStatusDetailModel.DataBean.PicBean picBean = pic.get(position);
        final String value = picBean.getValue();
        String cover_url = picBean.getCover_url();
        final int status = picBean.getStatus();
        if (holder instanceof Item1ViewHolder) {
            Item1ViewHolder item1ViewHolder = (Item1ViewHolder) holder;
            item1ViewHolder.tv1.setText(value);
        } else if (holder instanceof Item2ViewHolder) {


            final Item2ViewHolder finalHolder = (Item2ViewHolder) holder;
            // The tag holds the URL of the last image that finished loading into this view, so a
            // recycled holder already showing this URL skips a reload.
            String tag = (String) finalHolder.image1.getTag();

            if (tag == null || !tag.equals(value)) {

                ImageLoader.getInstance().displayImage(value, finalHolder.image1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The tag is set only on completion, so a failed or cancelled load is
                        // retried on the next bind.
                        finalHolder.image1.setTag(value);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } else if (holder instanceof Item4ViewHolder) {
            final Item4ViewHolder finalHolder = (Item4ViewHolder) holder;
            Picasso.with(context).load(cover_url)
                    .into(((Item4ViewHolder) holder).iv_cover);
            // Resets the button to the play icon because a recycled holder may still show the
            // pause icon of another row.
            finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_play);
            if (finalHolder.player != null) {

                // On Wi-Fi the audio is prepared at once; otherwise it is prepared only after the
                // user confirms the dialog, and if they don't, onPrepared never runs for this
                // bind.
                if (NetworkStatusManager.checkIsWifi(context)) {
                    prepareAudio(picBean.getValue(), finalHolder.player);
                } else {

                    final CenterMenuDialog centerMenuDialog = NetworkStatusManager.getInstance(context).getWifiDialog(context);
                    centerMenuDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            centerMenuDialog.dismiss();
                            prepareAudio(picBean.getValue(), finalHolder.player);
                            Toast.makeText(context, "录音开始缓冲，请稍等", Toast.LENGTH_SHORT).show();


                        }
                    });
                }
                // A new holder's cover gets its click handler only here, so it cannot start audio
                // before its player has finished preparing.
                finalHolder.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The duration is in milliseconds, so 95000 is shown as "01:35".
                        long total = finalHolder.player.getDuration();
                        finalHolder.mediacontroller_time_total.setText(generateTime(total));
                        // Registering the bean lets pauseAudio() and stopAudio() reach this player
                        // later.
                        playerBeanMap.add(finalHolder.bean);


                        finalHolder.iv_cover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops any inline video first so a video and an audio row never
                                // play at once.
                                GSYVideoPlayer.releaseAllVideos();
                                // Same view as the previous tap means toggle this row; any other
                                // view becomes the new tempView.
                                if (v == tempView) {
                                    isSame = true;
                                } else {
                                    tempView = v;
                                    isSame = false;
                                }
                                if (isSame) {
                                    try {
                                        // Toggle: a paused or rewound player starts, a playing one
                                        // pauses, and the button icon follows.
                                        if (!finalHolder.player.isPlaying()) {
                                            startAudio(finalHolder.ib_audioPlay, finalHolder.player, (value + position));
                                            finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_pause);
                                        } else {
                                            pauseAudio(finalHolder.ib_audioPlay, finalHolder.player);
                                            finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_play);
                                        }
                                    } catch (Exception e) {
                                        Log.e(context + "", e.toString());
                                    }
                                } else {
                                    // A tap on a different row whose key differs from the recorded
                                    // tempTag first rewinds and pauses the row at lastPosition.
                                    // That holder is null when its row is off screen, and then
                                    // only this row's state is reset.
                                    if (!tempTag.equals(value + position) && !"".equals(tempTag) && tempTag != null) {
                                        // Reset the previously playing item before starting this one
                                        final Item4ViewHolder finalLastHolder =
                                                (Item4ViewHolder) recyclerView.
                                                        findViewHolderForAdapterPosition(lastPosition);
                                        if (finalLastHolder != null) {
                                            finalLastHolder.player.seekTo(0);
                                            finalLastHolder.mediacontroller_seekbar.setProgress(0);
                                            finalLastHolder.mediacontroller_time_current.setText("00:00");
                                            pauseAudio(finalLastHolder.ib_audioPlay, finalLastHolder.player);
                                        }
                                        // Clearing flag makes the startAudio below record this
                                        // row's key as the new tempTag.
                                        flag = 0;
                                        finalHolder.player.seekTo(0);
                                        startAudio(finalHolder.ib_audioPlay, finalHolder.player, (value + position));
                                        lastPosition = position;
                                    } else {
                                        startAudio(finalHolder.ib_audioPlay, finalHolder.player, (value + position));
                                        lastPosition = position;
                                    }
                                }
                            }
                        });
                    }
                });
                // When the activity is finishing, every registered player is released; otherwise
                // the track rewinds to 0 so the next tap replays it. The cast requires the context
                // to be an Activity.
                finalHolder.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_play);
                        if (((Activity) context).isFinishing()) {
                            stopAudio();
                        } else {
                            finalHolder.player.seekTo(0);
                            finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_play);
                        }

                    }
                });
            }


        } else if (holder instanceof Item3ViewHolder) {
            final Item3ViewHolder finalHolder = (Item3ViewHolder) holder;
            // Live cover is cropped to a centred square before display.
            Picasso.with(context).load(cover_url).transform(new CropSquareTransformation()).into(finalHolder.image1);
            // The live URL is prepared here only to read its duration for the time label.
            prepareAudio(value, finalHolder.player);
            finalHolder.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int duration = mp.getDuration();

                    String s = generateTime(duration);
                    finalHolder.tv_time.setText(s);
                }
            });
            finalHolder.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false tells MediaPlayer the error was not handled, so it also
                    // calls the completion listener, if one is set.
                    Toast.makeText(context, "error" + position, Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
            finalHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds all rows before leaving, then opens the player screen.
                    notifyDataSetChanged();
                    Intent intent = new Intent(context, PLVideoViewsActivity.class);
                    intent.putExtra("avatar", avatar);
                    intent.putExtra("nickname", nickname);
                    // A videoPath extra is added only for status 1 or 2; any other status starts
                    // the activity without one.
                    if (status == 1) {
                        intent.putExtra("videoPath", value);
                    }
                    if (status == 2) {
                        intent.putExtra("videoPath", value);
                    }
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof Item5ViewHolder) {
            final Item5ViewHolder finalHolder = (Item5ViewHolder) holder;
            // This ImageView is built in code, not taken from the layout, and is handed to
            // ListVideoUtil as the cover for this position.
            finalHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(cover_url).into(finalHolder.imageView);
            // Registers this row's cover, container and play button with ListVideoUtil under its
            // position and TAG.
            listVideoUtil.addVideoPlayer(position, finalHolder.imageView, TAG, finalHolder.videoContainer, finalHolder.playerBtn);
            finalHolder.playerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds the list, then tells ListVideoUtil which position and tag to play
                    // before starting the row's URL.
                    notifyDataSetChanged();
                    listVideoUtil.setPlayPositionAndTag(position, TAG);
                    listVideoUtil.startPlay(value);
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is kept for any type not listed. Only all-upper or all-lower spellings match, so
        // "Pic" gives -1, and a null type makes the String switch throw NullPointerException.
        int VIEW_TYPE = -1;
        String type = pic.get(position).getType();
        switch (type) {
            case "TXT":
            case "txt":
                VIEW_TYPE = TYPE_TEXT;
                break;
            case "PIC":
            case "pic":
                VIEW_TYPE = TYPE_PIC;
                break;
            case "VIDEO":
            case "video":
                VIEW_TYPE = TYPE_VIDEO;
                break;
            case "AUDIO":
            case "audio":
                VIEW_TYPE = TYPE_AUDIO;
                break;
            case "LIVE":
            case "live":
                VIEW_TYPE = TYPE_LIVE;
                break;
        }
        return VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return pic != null ? pic.size() : 0;
    }

    /**
     * Holder for text rows.
     */
    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        TextView tv1;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);

        }
    }

    /**
     * Holder for picture rows; the image view's tag carries the URL loaded last.
     */
    public class Item2ViewHolder extends RecyclerView.ViewHolder {
        ImageView image1;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
        }
    }

    /**
     * Holder for live rows; its MediaPlayer is used only to read the stream duration.
     */
    public class Item3ViewHolder extends RecyclerView.ViewHolder {
        ImageView image1, avdio;
        public MediaPlayer player;
        TextView tv_time;
        FrameLayout tv_title;
        Handler handleProgress;
        AudioPlayerBean bean;

        public Item3ViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            tv_time = (TextView) itemView.findViewById(R.id.avdio_time);
            tv_title = (FrameLayout) itemView.findViewById(R.id.live);
            avdio = (ImageView) itemView.findViewById(R.id.avdio);
            bean = new AudioPlayerBean();
            // Each live holder creates its own player on the music stream when it is built.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);


        }
    }

    /**
     * Holder for video rows; playback itself lives in the container managed by ListVideoUtil.
     */
    public class Item5ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoContainer;
        ImageView playerBtn;
        ImageView imageView;

        public Item5ViewHolder(View itemView) {
            super(itemView);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.list_item_container);

            playerBtn = (ImageView) itemView.findViewById(R.id.list_item_btn);
            // Created from the adapter's context, not found in the layout.
            imageView = new ImageView(context);
        }
    }

    /**
     * Holder for audio rows; the bean bundles its player, timer, task and handler so stopAudio can
     * cancel and release them together.
     */
    public class Item4ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover, ib_audioPlay;
        TimerTask mTimerTask;
        Handler handleProgress;
        AudioPlayerBean bean;
        Timer mTimer;
        TextView mediacontroller_time_current, mediacontroller_time_total;
        ProgressBar mediacontroller_seekbar;
        MediaPlayer player;

        public Item4ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ib_audioPlay = (ImageView) itemView.findViewById(R.id.ib_audioPlay);
            mediacontroller_time_current = (TextView) itemView.findViewById(R.id.mediacontroller_time_current);
            mediacontroller_time_total = (TextView) itemView.findViewById(R.id.mediacontroller_time_total);
            mediacontroller_seekbar = (ProgressBar) itemView.findViewById(R.id.mediacontroller_seekbar);
            // Runs on the Timer's background thread, so it only posts a message, and the handler
            // updates the views. Ticks are skipped while paused or while the user holds the
            // progress bar.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (player != null) {
                        try {
                            if (player.isPlaying() && !mediacontroller_seekbar.isPressed())
                                handleProgress.sendEmptyMessage(0);
                        } catch (Exception e) {
                            Log.e(context + "", e.toString());
                        }
                    }
                }
            };
            // Created with no Looper argument, so it handles messages on the thread that builds
            // the holder.
            handleProgress = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    long position = 0;
                    long duration = 0;

                    try {
                        // A player that has been released or not yet prepared can throw here;
                        // position and duration then stay 0 and the labels show "00:00".
                        position = player.getCurrentPosition();
                        duration = player.getDuration();

                    } catch (Exception e) {
                        Log.e(context + "", e.toString());
                    }
                    mediacontroller_time_current.setText(generateTime(position));
                    mediacontroller_time_total.setText(generateTime(duration));
                    if (duration > 0) {
                        // Multiplies before dividing to keep precision: max 100, position 30000
                        // and duration 120000 give progress 25.
                        long pos = mediacontroller_seekbar.getMax() * position / duration;
                        mediacontroller_seekbar.setProgress((int) pos);
                    }
                }
            };

            bean = new AudioPlayerBean();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            bean.setPlayer(player);
            mTimer = new Timer();
            // First tick runs immediately, then every 1000 ms, until stopAudio cancels the timer,
            // which it only does for beans in playerBeanMap.
            mTimer.schedule(mTimerTask, 0, 1000);
            bean.setmTimer(mTimer);
            bean.setHandleProgress(handleProgress);
            bean.setmTimerTask(mTimerTask);
        }
    }


    /**
     * Set in the audio cover click handler to choose between toggling the same row and switching
     * rows.
     */
    private boolean isSame = false;

    /**
     * reset lets one player be reused for a new URL; prepareAsync returns at once and the
     * OnPreparedListener fires later. Any of the caught exceptions is printed and leaves the
     * player unprepared.
     */
    public void prepareAudio(String videoUrl, MediaPlayer player) {
        try {
            player.reset();
            player.setDataSource(videoUrl);
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The tempTag parameter shadows the field, and it is copied into the field only while flag is
     * 0; later starts keep the recorded key.
     */
    public void startAudio(ImageView pause, MediaPlayer player, String tempTag) {
        if (player != null) {
            try {
                player.start();
                if (flag == 0) {
                    this.tempTag = tempTag;
                    flag = -1;
                }
                if (pause != null) {
                    pause.setBackgroundResource(R.mipmap.audio_pause);
                }
            } catch (IllegalStateException e) {
                Log.e(context + "", e.toString());
            }
        }

    }

    //暂停
    public void pauseAudio(ImageView pause, MediaPlayer player) {
        // Pauses one player and shows the play icon; a player in the wrong state throws
        // IllegalStateException, which is printed.
        if (player != null) {
            try {
                player.pause();

                if (pause != null) {
                    pause.setBackgroundResource(R.mipmap.audio_play);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pauses every registered player that is playing and returns true if at least one was paused;
     * the local flag shadows the field, and a null list returns false.
     */
    public boolean pauseAudio() {
        boolean flag = false;
        //未播放音频，返回flag就不变。
        if (playerBeanMap == null) {
            return flag;
        }
        for (int i = 0; i < playerBeanMap.size(); i++) {
            MediaPlayer player = playerBeanMap.get(i).getPlayer();
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        flag = true;
                        player.pause();
                    }
                } catch (IllegalStateException e) {

                }
            }
        }
        return flag;
    }


    public void stopAudio(ImageView pause, MediaPlayer player) {
    }

    /**
     * Cancels each timer before touching its player, so timers stop even when the player throws. j
     * starts at the list size and drops once per player that releases cleanly.
     */
    public void stopAudio() {
        int j;
        if (playerBeanMap != null) {
            j = playerBeanMap.size();
            for (int i = 0; i < playerBeanMap.size(); i++) {
                TimerTask timerTask = playerBeanMap.get(i).getmTimerTask();
                MediaPlayer player = playerBeanMap.get(i).getPlayer();
                if (player != null) {
                    // Cancelling the task and the Timer stops progress messages that would read
                    // from a released player.
                    timerTask.cancel();
                    playerBeanMap.get(i).getmTimer().cancel();
                    try {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        // Listeners are removed before stop and release so no callbacks run on a
                        // player being torn down.
                        player.setOnPreparedListener(null);
                        player.setOnCompletionListener(null);
                        player.stop();
                        player.release();
                        j--;
                    } catch (IllegalStateException e1) {
                    }
                }
            }
            // The list is dropped only when every entry was released and the activity is
            // finishing; otherwise the entries stay for another call.
            if (j == 0 && (((Activity) context).isFinishing())) {
                playerBeanMap.clear();
                playerBeanMap = null;
            }
        }
    }

    // 获取录音时长
    public static String getRingDuring(String mUri) {
        // Returns the duration in milliseconds as the metadata string, or null when the URI is
        // null or reading fails, because any exception is swallowed.
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (mUri != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    // Sends this User-Agent header with the request for the media.
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                mmr.setDataSource(mUri, headers);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {

        } finally {
            // Frees the retriever on every path, success or failure.
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }
        Log.e("ryan", "duration " + duration);
        return duration;
    }

    /**
     * Centre-crops a bitmap to a square: a 400 by 300 source gives size 300, x 50 and y 0.
     */
    public class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                // Picasso expects the transform to recycle the input when it returns a new bitmap;
                // when createBitmap hands back the source itself, it must not be recycled.
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache the transformed result separately from the plain
            // image.
            return "square()";
        }
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up: 3725000 gives 3725 seconds,
     * so 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

}
