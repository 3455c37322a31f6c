/*
 * Turns a list of detail entries (each with a type string, value, cover URL and status) into
 * RecyclerView rows of five kinds: text, picture, video, audio and live. setItemViewType maps the
 * type string to a view-type code, setViewHolder inflates the matching holder, and bindListHolder
 * fills it and wires its click handlers. Each audio row owns a MediaPlayer that prepares
 * asynchronously. Once prepared, the row starts a one-second Timer that posts progress through a
 * Handler, and its AudioPlayerBean joins playerBeanMap so pauseAudio() and stopAudio() can reach
 * every prepared player. The shared fields tempTag, tempView, flag and lastPosition decide whether
 * a tap resumes the same clip or switches to another. Video rows hand playback to ListVideoUtil,
 * and live rows open PLVideoViewsActivity with the host details given to the constructor.
 */
package com.weltaren.bipai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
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
import android.widget.LinearLayout;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClassDetailStatusAdapter2 extends HeaderBaseAdapter {

    public static final String TAG = "ClassDetailStatusAdapter";
    private Context context;
    /**
     * View-type codes returned by setItemViewType and read by setViewHolder. An unknown type
     * string yields -1, which has no case in setViewHolder, so that position gets a null holder.
     */
    private final int TYPE_TEXT = 1;
    private final int TYPE_PIC = 2;
    private final int TYPE_VIDEO = 3;
    private final int TYPE_AUDIO = 4;
    private final int TYPE_LIVE = 5;
    private LayoutInflater mLayoutInflater;
    //视频回放
    private String nickname;//主播昵称
    private String avatar;//主播头像
    /**
     * avatar, nickname, liveLength, room_id and listVideoUtil are set only by the second
     * constructor. With the first constructor they stay null, so live rows always take the
     * no-length branch and video rows cannot be bound, because binding calls listVideoUtil
     * directly.
     */
    private String liveLength;//直播时长
    private String room_id;//聊天室ID
    private ListVideoUtil listVideoUtil;
    //音频滑动条播放
    private int flag = 0;
    /**
     * Value plus position of the clip last recorded by startAudio. For example, "x.mp3" at
     * position 3 gives "x.mp33". An empty string means nothing has been recorded yet.
     */
    private String tempTag = "";
    /**
     * Beans of audio rows whose player has finished preparing; each onPrepared adds one, so a row
     * that is bound and prepared again appears more than once. stopAudio sets this list to null
     * only after releasing every player while the activity is finishing.
     */
    List<AudioPlayerBean> playerBeanMap;
    /**
     * Captured from the parent in setViewHolder and used later to find the previously playing
     * audio holder by adapter position.
     */
    private RecyclerView recyclerView;
    /**
     * -1 means no audio has been started; the video play button checks for a value above -1 before
     * resetting audio. Audio taps store position + 1 here, and that stored value is what
     * findViewHolderForAdapterPosition later receives.
     */
    private int lastPosition = -1;
    /**
     * Last cover view tapped. A tap on the same view toggles play and pause; a tap on a different
     * view goes through the clip-switching path.
     */
    private  View tempView;
    private boolean isSame=false;
    private List<HomeStatusDetailModel.DataBean.PicBean> pic;

    /**
     * Builds an adapter with no video helper and no live-host details, so it suits lists with only
     * text, picture and audio entries.
     */
    public ClassDetailStatusAdapter2(Context context, List<HomeStatusDetailModel.DataBean.PicBean> pic) {
        super(pic);
        this.context = context;
        this.pic = pic;
        mLayoutInflater = LayoutInflater.from(context);
        playerBeanMap = new ArrayList<>();
    }

    /**
     * Also stores the ListVideoUtil and the live-host details that video and live rows read when
     * bound or tapped.
     */
    public ClassDetailStatusAdapter2(Context context, List<HomeStatusDetailModel.DataBean.PicBean> pic,
                                     ListVideoUtil listVideoUtil, String avatar, String nickname, String room_id, String liveLength) {
        super(pic);
        this.context = context;
        this.pic = pic;
        this.avatar = avatar;
        this.nickname = nickname;
        this.room_id = room_id;
        this.liveLength = liveLength;
        this.listVideoUtil = listVideoUtil;
        mLayoutInflater = LayoutInflater.from(context);
        playerBeanMap = new ArrayList<>();

    }


    /**
     * Reassigns only this class's pic field and redraws every row; nothing here hands the new list
     * to HeaderBaseAdapter.
     */
    public void setData(List<HomeStatusDetailModel.DataBean.PicBean> pic) {
        this.pic = pic;
        notifyDataSetChanged();
    }


    @Override
    public int setItemViewType(int position) {
        int type = TYPE_TEXT;
        switch (pic.get(position).getType()) {
            case "TXT":
            case "txt":
                type = TYPE_TEXT;
                break;
            case "PIC":
            case "pic":
                type = TYPE_PIC;
                break;

            case "VIDEO":
            case "video":
                type = TYPE_VIDEO;
                break;
            case "AUDIO":
            case "audio":
                type = TYPE_AUDIO;
                break;
            case "LIVE":
            case "live":
                type = TYPE_LIVE;
                break;
            default:
                type = -1;
                break;
        }
        return type;

    }


    @Override
    public HeaderBaseAdapter.ListHolder setViewHolder(ViewGroup parent, int viewType) {
        HeaderBaseAdapter.ListHolder viewHolder = null;
        recyclerView = (RecyclerView) parent;
        mLayoutInflater = LayoutInflater.from(context);
        View view = null;
        switch (viewType) {
            case TYPE_TEXT:
                view = mLayoutInflater.inflate(R.layout.item_statusdetail_txt, parent, false);
                viewHolder = new Item1ViewHolder(view);
                break;
            case TYPE_PIC:
                view = mLayoutInflater.inflate(R.layout.item_statusdetail_pic, parent, false);
                viewHolder = new Item2ViewHolder(view);
                break;

            case TYPE_VIDEO:
                view = mLayoutInflater.inflate(R.layout.item_statusdetail_video, parent, false);
                viewHolder = new Item5ViewHolder(view);
                break;
            case TYPE_AUDIO:
                view = mLayoutInflater.inflate(R.layout.item_statusdetail_audio, parent, false);
                viewHolder = new Item4Holder(view);
                break;
            case TYPE_LIVE:
                view = mLayoutInflater.inflate(R.layout.item_statusdetail_live, parent, false);
                viewHolder = new Item3ViewHolder(view);
                break;
        }

        return viewHolder;
    }


    @Override
    public void bindListHolder(HeaderBaseAdapter.ListHolder holder, final int position) {
        // value, cover_url and status are read once into finals so the listeners below can capture
        // them. value is the text itself for text rows and a media URL or path for the other
        // kinds.
        final HomeStatusDetailModel.DataBean.PicBean picBean = pic.get(position);
        final String value = picBean.getValue();
        final String cover_url = picBean.getCover_url();
        final int status = picBean.getStatus();
        if (holder instanceof Item1ViewHolder) {
            ((Item1ViewHolder) holder).tv1.setText(value);

        } else if (holder instanceof Item2ViewHolder) {
            // The image's tag records the URL already shown, so rebinding a row with the same
            // value skips the loader. The tag is set only in onLoadingComplete, so a failed or
            // cancelled load is retried on the next bind.
            String tag = (String) ((Item2ViewHolder) holder).image1.getTag();
            if (null == tag || !tag.equals(value)) {
                final Item2ViewHolder finalHolder = (Item2ViewHolder) holder;
                ImageLoader.getInstance().displayImage(value, ((Item2ViewHolder) holder).image1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        finalHolder.image1.setTag(value);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });


            }


        } else if (holder instanceof Item4Holder) {
            //语音控制
            final Item4Holder finalHolder = (Item4Holder) holder;
            // The cover and the play icon are reset on every bind, because a recycled holder may
            // still show a previous row's state.
            Picasso.with(context).load(cover_url).into(((Item4Holder) holder).iv_cover);
            ((Item4Holder) holder).ib_audioPlay.setBackgroundResource(R.mipmap.audio_play);
            if (((Item4Holder) holder).player != null) {
                // On Wi-Fi the clip is prepared at once. Otherwise preparation waits until the
                // user taps confirm on the dialog, which also shows a buffering toast.
                boolean checkIsWifi = NetworkStatusManager.checkIsWifi(context);
                if (checkIsWifi) {
                   prepareAudio(picBean.getValue(), ((Item4Holder) holder).player);

                } else {
                    final CenterMenuDialog centerMenuDialog = NetworkStatusManager.getInstance(context).getWifiDialog(context);
                    centerMenuDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            centerMenuDialog.dismiss();
                            prepareAudio(picBean.getValue(), finalHolder.player);

                            Toast.makeText(ClassDetailStatusAdapter2.this.context, "录音开始缓冲，请稍等", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                ((Item4Holder) holder).player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the URL contains "_a/", the text between the last "_a/" and the last
                        // "." is parsed as milliseconds. For example, ".../x_a/65000.mp3" gives
                        // 65000, shown as "01:05". Otherwise the player's own duration is used.
                        // Non-numeric text in that spot throws NumberFormatException.
                        long duration = 0;
                        if (value.contains("_a/")) {
                            String voicelength = value.substring(value.lastIndexOf("_a/") + 3, value.lastIndexOf("."));
                            duration = Long.valueOf(voicelength);

                        } else {
                            duration = finalHolder.player.getDuration();
                        }
                        finalHolder.mediacontroller_time_total.setText(generateTime(duration));
                        // setProgress fills the bean's timer and task before the bean is added to
                        // playerBeanMap. That order matters, because stopAudio cancels the bean's
                        // task without a null check.
                        finalHolder.setProgress(duration);
                        //记录播放器，便于统一暂停和释放
                        playerBeanMap.add(finalHolder.bean);
                        // The cover tap handler is installed only after the player reports it is
                        // prepared, so a tap before preparation finishes does not reach this
                        // bind's handler.
                        finalHolder.iv_cover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Stops any list video first so video and audio do not play at the
                                // same time.
                                GSYVideoPlayer.releaseAllVideos();

                                if (v == tempView){
                                isSame = true;
                            }else
                            {
                                tempView = v;
                                isSame = false;
                            }
                            // A repeat tap on the same cover toggles between start and pause and
                            // swaps the icon to match. Exceptions from the player are logged, not
                            // rethrown.
                            if(isSame){
                                try {
                                    if (!finalHolder.player.isPlaying()) {
                                        startAudio(finalHolder.ib_audioPlay, finalHolder.player, value + position);
                                        finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_pause);
                                    } else {
                                        pauseAudio(finalHolder.ib_audioPlay, finalHolder.player);
                                        finalHolder.ib_audioPlay.setBackgroundResource(R.mipmap.audio_play);
                                    }
                                }catch(Exception e){
                                    Log.e(""+context,e.toString());
                                }
                            }
                            else {
                                // A different clip was recorded in tempTag, so the holder at
                                // lastPosition is rewound, its bar and time are reset, and it is
                                // paused. flag goes back to 0 so startAudio records the new tag.
                                // If that row is off screen the lookup returns null and only the
                                // new clip starts.
                                if ((!tempTag.equals(value + position) && !"".equals(tempTag)) && tempTag != null) {
                                    Item4Holder finalLastHolder = (Item4Holder) recyclerView.findViewHolderForAdapterPosition(lastPosition);
                                    if (finalLastHolder != null) {
                                        finalLastHolder.player.seekTo(0);
                                        finalLastHolder.mediacontroller_seekbar.setProgress(0);
                                        finalLastHolder.mediacontroller_time_current.setText("00:00");
                                        pauseAudio(finalLastHolder.ib_audioPlay, finalLastHolder.player);
                                    }
                                    flag = 0;
                                    finalHolder.player.seekTo(0);
                                    startAudio(finalHolder.ib_audioPlay, finalHolder.player, value + position);
                                    lastPosition = position + 1;

                                } else {
                                    // Nothing recorded yet, or the same clip as recorded: start
                                    // playback and remember the position.
                                    startAudio(finalHolder.ib_audioPlay, finalHolder.player, value + position);
                                    lastPosition = position + 1;

                                }
                            }
                        }
                    });
                }
            });

            //监听播放是否完成
            ((Item4Holder) holder).player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

    } else if(holder instanceof Item3ViewHolder) {

        // Live rows show a center-cropped square cover. A non-empty liveLength shows ll_time and
        // hides tv_time, whose text is still set. Otherwise tv_time is shown with the live icon
        // background and ll_time is hidden.
        final Item3ViewHolder finalHolder = (Item3ViewHolder) holder;
        Picasso.with(context).load(cover_url).transform(new CropSquareTransformation()).into(finalHolder.image1);
        if (liveLength != null && !liveLength.equals("")) {
            finalHolder.tv_time.setVisibility(View.GONE);
            finalHolder.ll_time.setVisibility(View.VISIBLE);
            finalHolder.tv_time.setText(liveLength);
        } else {
            finalHolder.tv_time.setVisibility(View.VISIBLE);
            finalHolder.tv_time.setBackgroundResource(R.drawable.icon_livewhite);
            finalHolder.ll_time.setVisibility(View.GONE);
        }
        ((Item3ViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {

            // Opens PLVideoViewsActivity with the host details, passing status as "liveStreaming".
            // videoPath is added only when status is 1 or 2, in both cases with this row's value.
            @Override
            public void onClick(View v) {

                notifyDataSetChanged();
                Intent intent = new Intent(context, PLVideoViewsActivity.class);
                intent.putExtra("avatar", avatar);
                intent.putExtra("nickname", nickname);
                intent.putExtra("liveStreaming", status);
                intent.putExtra("chatRoomId", room_id);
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
        // The cover is loaded into an ImageView built in code, and ListVideoUtil registers it with
        // the container and play button at this position under TAG.
        final Item5ViewHolder finalHolder = (Item5ViewHolder) holder;
        finalHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(cover_url).into(finalHolder.imageView);
        //增加封面
        listVideoUtil.addVideoPlayer(position, finalHolder.imageView, TAG, finalHolder.videoContainer, finalHolder.playerBtn);
        finalHolder.playerBtn.setOnClickListener(new View.OnClickListener() {
            // Before a video starts, the audio holder at lastPosition is rewound and paused.
            // notifyDataSetChanged then rebinds the rows before ListVideoUtil is given the
            // position and the URL.
            @Override
            public void onClick(View v) {
                //播放视频前复位上一条音频
                if (lastPosition > -1) {
                    Item4Holder finalLastHolder = (Item4Holder) recyclerView.findViewHolderForAdapterPosition(lastPosition);
                    if (finalLastHolder != null) {
                        finalLastHolder.player.seekTo(0);
                        finalLastHolder.mediacontroller_seekbar.setProgress(0);
                        finalLastHolder.mediacontroller_time_current.setText("00:00");
                        pauseAudio(finalLastHolder.ib_audioPlay, finalLastHolder.player);
                    }
                }
                notifyDataSetChanged();
                listVideoUtil.setPlayPositionAndTag(position, TAG);
                listVideoUtil.startPlay(value);
            }
        });
    }

}


    /**
     * reset returns the player to its idle state, so setDataSource is allowed even when it already
     * held a clip. prepareAsync returns at once and onPrepared fires later. Errors are printed and
     * swallowed, so a bad URL leaves the player unprepared and onPrepared never runs for that
     * bind.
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
     * Starts playback and shows the pause icon. The tempTag argument is stored only while flag is
     * 0. An IllegalStateException, for example on an unprepared player, is logged and playback
     * does not start.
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
                Log.e(""+context,e.toString());
            }

        }
    }

    /**
     * Pauses one player and shows the play icon; an IllegalStateException is printed and ignored.
     */
    public void pauseAudio(ImageView pause, MediaPlayer player) {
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
     * Pauses every tracked player that is playing and returns true if at least one was. It returns
     * false when the list is null, which happens after stopAudio cleared it, or when nothing was
     * playing. Players in an illegal state are skipped.
     */
    public boolean pauseAudio() {
        boolean audioIsPlaying = false;
        if (playerBeanMap == null) {
            return audioIsPlaying;
        } else {
            for (int i = 0; i < playerBeanMap.size(); i++) {
                MediaPlayer player = playerBeanMap.get(i).getPlayer();
                if (player != null) {
                    try {
                        if (player.isPlaying()) {
                            audioIsPlaying = true;
                            player.pause();
                        }
                    } catch (IllegalStateException ignored) {
                    }
                }
            }
            return audioIsPlaying;
        }
    }

    public void stopAudio(ImageView pause, MediaPlayer player) {

    }

    /**
     * For each bean with a player: cancels its refresh task and timer, detaches the listeners,
     * then stops and releases the player. palyerMapSize counts down once per successful release.
     * The list is cleared and nulled only when every player was released and the activity is
     * finishing. On a repeat call, isPlaying on an already released player throws, is caught, and
     * the count never reaches zero.
     */
    public void stopAudio() {
        if (playerBeanMap != null) {
            int palyerMapSize = playerBeanMap.size();
            for (int i = 0; i < playerBeanMap.size(); i++) {
                TimerTask timerTask = playerBeanMap.get(i).getmTimerTask();
                MediaPlayer player = playerBeanMap.get(i).getPlayer();
                if (player != null) {
                    timerTask.cancel();//停止进度刷新任务
                    playerBeanMap.get(i).getmTimer().cancel();
                    try {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.setOnPreparedListener(null);
                        player.setOnCompletionListener(null);
                        player.stop();
                        player.release();
                        palyerMapSize--;
                    } catch (IllegalStateException ignored) {

                    } finally {
                        player = null;
                    }
                }
            }
            if (palyerMapSize == 0 && ((Activity) context).isFinishing()) {
                playerBeanMap.clear();
                playerBeanMap = null;
            }
        }
    }

    /**
     * Converts milliseconds to "mm:ss", adding an hours field only from one hour up. For example,
     * 3725000 gives 3725 s and "01:02:05", while 59999 gives 59 s and "00:59".
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Text row: tv1 shows the entry's value directly.
     */
    public class Item1ViewHolder extends HeaderBaseAdapter.ListHolder {
        TextView tv1;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
        }
    }

    /**
     * Picture row: the tag on image1 doubles as the marker of which URL is already loaded.
     */
    public class Item2ViewHolder extends HeaderBaseAdapter.ListHolder {
        ImageView image1;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
        }
    }

    /**
     * Live row: image1 shows the cover and takes taps, while tv_time and ll_time switch depending
     * on liveLength.
     */
    public class Item3ViewHolder extends HeaderBaseAdapter.ListHolder {
        ImageView image1;
        TextView tv_time;
        FrameLayout tv_title;
        ImageView avdio;
        LinearLayout ll_time;

        public final ThreadLocal<MediaPlayer> player = new ThreadLocal<MediaPlayer>();

        public Item3ViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            tv_time = (TextView) itemView.findViewById(R.id.avdio_time);
            tv_title = (FrameLayout) itemView.findViewById(R.id.live);
            avdio = (ImageView) itemView.findViewById(R.id.avdio);
            ll_time = (LinearLayout) itemView.findViewById(R.id.ll_time);
            player.set(new MediaPlayer());
            player.get().setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * videoContainer and list_item_container are looked up with the same id, so both refer to one
     * layout. imageView is created in code rather than found in the layout, and serves as the
     * cover handed to ListVideoUtil.
     */
    public class Item5ViewHolder extends HeaderBaseAdapter.ListHolder {
        ImageView imageView;
        FrameLayout videoContainer;
        ImageView playerBtn;
        FrameLayout list_item_container;

        public Item5ViewHolder(View itemView) {
            super(itemView);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            playerBtn = (ImageView) itemView.findViewById(R.id.list_item_btn);
            list_item_container = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            imageView = new ImageView(context);
        }
    }

    /**
     * Each audio holder owns one MediaPlayer, created in its constructor on the music stream and
     * stored in its bean. The bean later also carries the timer, task and handler, so adapter-wide
     * pause and stop can reach them.
     */
    public class Item4Holder extends HeaderBaseAdapter.ListHolder {
        TextView mediacontroller_time_total;
        TextView mediacontroller_time_current;
        /* 音频 */
        ProgressBar mediacontroller_seekbar;
        MediaPlayer player;
        ImageView ib_audioPlay;
        ImageView iv_cover;
        AudioPlayerBean bean;
        Handler handleProgress;
        TimerTask mTimerTask;
        Timer mTimer;

        public Item4Holder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ib_audioPlay = (ImageView) itemView.findViewById(R.id.ib_audioPlay);
            mediacontroller_time_current = (TextView) itemView.findViewById(R.id.mediacontroller_time_current);
            mediacontroller_time_total = (TextView) itemView.findViewById(R.id.mediacontroller_time_total);
            mediacontroller_seekbar = (ProgressBar) itemView.findViewById(R.id.mediacontroller_seekbar);
            bean = new AudioPlayerBean();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            bean.setPlayer(player);
        }

        /**
         * The TimerTask runs on the Timer's own thread once a second. It posts message 0 only
         * while the player is playing and the bar is not pressed. The Handler, created on the
         * thread calling setProgress, updates both times and the bar. For example, with a bar max
         * of 100, position 30000 and duration 60000 give progress 50. A zero duration skips the
         * bar update.
         */
        public void setProgress(final long duration) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (player != null) {
                        try {
                            if (player.isPlaying()) {
                                if (!mediacontroller_seekbar.isPressed()) {
                                    handleProgress.sendEmptyMessage(0);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("" + context, e.toString());
                        }
                    }
                }
            };
            handleProgress = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    long position = 0;
                    try {
                        position = player.getCurrentPosition();

                    } catch (Exception e) {
                        Log.e("" + context, e.toString());
                    }
                    mediacontroller_time_current.setText(generateTime(position));
                    mediacontroller_time_total.setText(generateTime(duration));
                    if (duration > 0) {
                        long pos = mediacontroller_seekbar.getMax() * position / duration;
                        mediacontroller_seekbar.setProgress((int) pos);
                    }
                }
            };
            //每秒刷新一次播放进度，先停掉上次准备时的计时器
            if (mTimer != null) {
                mTimer.cancel();
            }
            // The new timer, task and handler replace whatever an earlier prepare stored in the
            // bean.
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 1000);
            bean.setmTimer(mTimer);
            bean.setHandleProgress(handleProgress);
            bean.setmTimerTask(mTimerTask);

        }
    }

    /**
     * Crops a bitmap to its centered square. For example, 800x600 gives size 600, x 100 and y 0.
     * The source is recycled whenever a new bitmap was made. key() gives Picasso a fixed name for
     * this transformation, used in its cache keys.
     */
    public class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "square()";
        }

    }

}
