/*
 * Shows a feed of posts, each with avatar, title, description, nickname, date, comment count and a
 * like toggle, plus a media section picked from the post's attachment list. getItemViewType
 * chooses a code from the first recognised attachment type, onCreateViewHolder turns that code
 * into a holder subclass that inflates its own layout into the shared item's ViewStub, and
 * onBindViewHolder fills the common fields and then the media part. Tapping like posts to the
 * server and, on success, writes the new like state and count back into the shared list before
 * re-binding every row. Live items crop their cover to a square, prepare a MediaPlayer to show the
 * clip's duration, and open the video screen when tapped.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.tomlive.PLVideoViewsActivity;
import com.weltaren.bipai.model.AudioPlayerBean;
import com.weltaren.bipai.model.ClassGroupStatusModel;
import com.weltaren.bipai.model.LikeModel;
import com.weltaren.bipai.model.ViewHolder;
import com.weltaren.bipai.view.CircleVideoView;
import com.weltaren.bipai.view.MultiImageView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ClassReleasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; getItemViewType only ever returns TYPE_PIC, TYPE_LIVE or TYPE_NO_PIC, so
     * picture, video and audio attachments all arrive here as TYPE_PIC.
     */
    public static final int TYPE_PIC = 0x01;
    public static final int TYPE_VIDEO = 0x02;
    public static final int TYPE_AUDIO = 0x03;
    public static final int TYPE_LIVE = 0x04;
    public static final int TYPE_NO_PIC = 0X05;

    private Context context;
    /**
     * Held by reference: the like callback writes is_like and likes back into these same entries,
     * so whoever passed the list sees the change.
     */
    private List<ClassGroupStatusModel.DataBean> datas;
     private MyItemClickListener mItemClickListener;
    int curPlayIndex = -1;  //当前播放的音频的位置

    public ClassReleasesAdapter(Context context, List<ClassGroupStatusModel.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the whole list and re-binds every visible row; a null list shows nothing, because
     * getItemCount treats null as empty.
     */
    public void setData(List<ClassGroupStatusModel.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty attachment list skips the loop and falls through to TYPE_NO_PIC.
        List<ClassGroupStatusModel.DataBeans> pic = datas.get(position).getPic();

        if (pic != null) {
            // Entries with an unlisted type match no case and are skipped; for example, types
            // ["DOC", "LIVE"] return TYPE_LIVE from the second entry.
            for (int i = 0; i < pic.size(); i++) {

                String type = pic.get(i).getType();

                // 以第一个可识别的类型为准
                switch (type) {
                    case "PIC"://图片
                        return TYPE_PIC;
                    case "VIDEO"://视频
                        return TYPE_PIC;
                    case "AUDIO"://音频
                        return TYPE_PIC;
                    case "LIVE"://直播
                        return TYPE_LIVE;
                }

            }
        }
        return TYPE_NO_PIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same item_social_class shell; the holder subclass decides
        // which sub-layout goes into its ViewStub.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_class, parent, false);
        ViewHolder holder = null;
        switch (viewType) {
            case TYPE_PIC:
                // The listener is read when the holder is created, so setOnItemClickListener must
                // run before the first holders are built.
                holder = new URLViewHolder(inflate, mItemClickListener);
                break;
            // TYPE_VIDEO and TYPE_AUDIO also get URLViewHolder, so a holder of those codes would
            // still carry the image sub-layout.
            case TYPE_VIDEO:
                holder = new URLViewHolder(inflate, mItemClickListener);
                break;
            case TYPE_AUDIO:
                holder = new URLViewHolder(inflate, mItemClickListener);
                break;
            case TYPE_LIVE:
                holder = new LiveViewHolder(inflate, mItemClickListener);
                break;
            case TYPE_NO_PIC:
                holder = new TxtViewHolder(inflate, mItemClickListener);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ClassGroupStatusModel.DataBean dataBean = datas.get(position);
        final ViewHolder itemHolder = (ViewHolder) holder;
//        获取id,头像，昵称，标题，时间，消息数，喜欢数，喜欢状态
        final String id = dataBean.getId();
        final String avatar = dataBean.getAvatar();
        // Common fields are bound first for every view type; the switch further down then fills
        // only the media part.
        Picasso.with(context).load(avatar).into(itemHolder.image_person_poriter);
        final String title = dataBean.getTitle();
        itemHolder.tvtitle.setText(title);     //标题
        // An empty title hides the row, and the visibility is reset in both branches because
        // recycled holders keep whatever was set last.
        if ("".equals(title)) {
            itemHolder.tvtitle.setVisibility(View.GONE);
        } else {
            itemHolder.tvtitle.setVisibility(View.VISIBLE);
        }
        String description = dataBean.getDescription();
        if ("".equals(description)) {
            itemHolder.tvContent.setVisibility(View.GONE);
        } else {
            itemHolder.tvContent.setVisibility(View.VISIBLE);
            itemHolder.tvContent.setText(description);      //描述
        }


        final String nickname = dataBean.getNickname();
        itemHolder.text_name.setText(nickname);      //昵称
        String date = dataBean.getCreate_time();
        itemHolder.tv_date.setText(date);     //时间

        String messages = dataBean.getComments();
        // Both null and empty comment counts show "0".
        if (!"".equals(messages) && messages != null) {
            itemHolder.tv_messagne.setText(messages);
        } else {
            itemHolder.tv_messagne.setText("0");
        }
        // The like count must be a decimal integer string; "12" displays as 12 and is captured for
        // the click handler below.
        final int likes = Integer.parseInt(dataBean.getLikes());
        itemHolder.tv_like.setText(likes + "");

        final int is_like = dataBean.getIs_like();
        // Any value other than 0 or 1 leaves the icon as it was.
        if (is_like == 0) {    //未点赞
            itemHolder.imageView1.setImageResource(R.mipmap.like);
        } else if (is_like == 1) {  //已点赞
            itemHolder.imageView1.setImageResource(R.mipmap.like_f);
        }
        // The post id is stored as the tag so the click handler can compare it with the id it
        // captured at bind time.
        itemHolder.ll_like.setTag(id);
        itemHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!id.equals(v.getTag())){
                    Toast.makeText(context,"未知异常，请刷新数据",Toast.LENGTH_SHORT).show();
                }

                String url = null;

                // is_like is the value captured at bind time, so the endpoint chosen is like when
                // the post was not liked and unlike when it was.
                if (is_like == 0) {
                    url = "http://api.example/?m=home&c=content&a=like";
                } else if (is_like == 1) {
                    url = "http://api.example/?m=home&c=content&a=unlike";
                }
                // The request carries only the post id; tag(this) lets OkHttpUtils cancel calls by
                // this listener object.
                OkHttpUtils.getInstance().post(url)//
                        .tag(this)//
                        .cacheKey("cacheKey")//
                        .cacheMode(CacheMode.DEFAULT)
                        .params("id", id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson = new Gson();
                                LikeModel likeModel = gson.fromJson(s, LikeModel.class);
                                int status = likeModel.getStatus();
                                String info = likeModel.getInfo();
                                // Starts from the count captured at bind time, not from the
                                // current model value.
                                int i = likes;

                                // Only status 1 changes the model; for example, likes 5 with
                                // is_like 0 becomes is_like 1 and likes "6", and the full re-bind
                                // then picks the new icon and count.
                                if (status == 1) {
                                    if (is_like == 0) {  //点赞
                                        itemHolder.imageView1.setImageResource(R.mipmap.like);
                                        datas.get(position).setIs_like(1);
                                        i++;
                                    } else if (is_like == 1) {  //取消点赞
                                        datas.get(position).setIs_like(0);
                                        i--;
                                    }
                                    datas.get(position).setLikes(i + "");
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });
            }
        });

        // The media part is chosen by the holder's own viewType, not by recomputing the item's
        // type.
        switch (itemHolder.viewType) {
            case TYPE_PIC:
                URLViewHolder image = (URLViewHolder) itemHolder;
                List<ClassGroupStatusModel.DataBeans> imageview = dataBean.getPic();
                // Each pass gives the multi-image view the whole attachment list, so the result is
                // the same however many entries there are.
                for (int i = 0; i < imageview.size(); i++)
                {
                    String url = imageview.get(i).getCover_url();
                    int status = imageview.get(i).getStatus();
                    String s = imageview.get(i).getValue();

                    List<ClassGroupStatusModel.DataBeans> pic = dataBean.getPic();
                    if (pic != null && pic.size() > 0) {
                        image.multiImageView.setVisibility(View.VISIBLE);
                        image.multiImageView.setList(pic);
                        //显示的大图
                        final List<String> photoUrls = new ArrayList<>();
                        for (ClassGroupStatusModel.DataBeans photoInfo : pic)
                            photoUrls.add(photoInfo.getCover_url());

                    } else {
                        image.multiImageView.setVisibility(View.GONE);
                    }

                }
                break;
            case TYPE_VIDEO:
                // The instanceof check keeps this cast from failing, since onCreateViewHolder
                // builds URLViewHolder for TYPE_VIDEO.
                if (itemHolder instanceof VideoViewHolder) {
                    VideoViewHolder viewHolder = (VideoViewHolder) itemHolder;
                    List<ClassGroupStatusModel.DataBeans> video = dataBean.getPic();
                    for (int i = 0; i < video.size(); i++)
                    {
                        String cover_url = video.get(i).getCover_url();
                        int status = video.get(i).getStatus();
                        String value = video.get(i).getValue();
                        ((VideoViewHolder) itemHolder).videoView.setVideoImgUrl(cover_url);
                    }
                }
                break;
            case TYPE_AUDIO:
                if (itemHolder instanceof AudioViewHolder) {
                    AudioViewHolder audioViewHolder = (AudioViewHolder) itemHolder;
                    List<ClassGroupStatusModel.DataBeans> video = dataBean.getPic();
                    for (int i = 0; i < video.size(); i++)
                    {
                        String cover_url = video.get(i).getCover_url();
                        int status = video.get(i).getStatus();
                        String value = video.get(i).getValue();
                        ((AudioViewHolder) itemHolder).videoView.setVideoImgUrl(cover_url);
                    }
                }
                break;
            case TYPE_LIVE:
                if (itemHolder instanceof LiveViewHolder) {
                    final LiveViewHolder liveViewHolder = (LiveViewHolder) itemHolder;
                    List<ClassGroupStatusModel.DataBeans> live = dataBean.getPic();
                    // Every attachment reloads the same image view, player and click handler, so
                    // with several entries the last one wins.
                    for (int i = 0; i < live.size(); i++) {
                        String cover_url = live.get(i).getCover_url();
                        final int status = live.get(i).getStatus();
                        final String value = live.get(i).getValue();
                        Picasso.with(context).load(cover_url).transform(new CropSquareTransformation()).into(liveViewHolder.imageView);
                        // Resets and reloads this holder's player on every bind; the duration text
                        // is filled in later by the prepared listener.
                        prepareAudio(value, liveViewHolder.player);
                        liveViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!"".equals(value)) {
                                    Intent intent = new Intent(context, PLVideoViewsActivity.class);
                                    intent.putExtra("avatar", avatar);
                                    intent.putExtra("nickname", nickname);
                                    // Status 1 and 2 both pass the value as videoPath; any other
                                    // status opens the screen with only avatar and nickname.
                                    if (status == 1) {
                                        intent.putExtra("videoPath", value);
                                    }
                                    if (status == 2) {
                                        intent.putExtra("videoPath", value);
                                    }

                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                    // Runs once asynchronous preparation finishes and shows the clip length in
                    // mm:ss or hh:mm:ss.
                    liveViewHolder.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            int duration = mp.getDuration();
                            String time = generateTime(duration);
                            liveViewHolder.avdio_time.setText(time);
                        }
                    });
                    // Returning false tells MediaPlayer the error was not handled, so its
                    // completion listener is called next.
                    liveViewHolder.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Toast.makeText(context, "error" + position, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    });
                }
                break;
        }

    }

    /**
     * reset returns a recycled player to the idle state, which setDataSource needs; prepareAsync
     * returns at once and the result comes back through the prepared or error listener. Setup
     * exceptions are only printed, leaving the duration text unchanged.
     */
    private void prepareAudio(String value, MediaPlayer player) {

        try {
            player.reset();
            player.setDataSource(value);
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas != null ? datas.size() : 0;
    }


    /**
     * Picasso transformation that crops the centre square of a bitmap.
     */
    public  class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // For a 400×300 source, size is 300, x is 50 and y is 0, so the middle 300×300 area is
            // kept.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso expects the transformation to recycle the input when it returns a different
            // bitmap; createBitmap can return the source itself when nothing is cropped, so that
            // case is not recycled.
            if (result != source) {
                source.recycle();
            }
            return result;
        }
        @Override
        public String key() {
            // Constant key, used by Picasso to tell cached results of this transformation apart
            // from untransformed images.
            return "square()";
        }
    }

    class URLViewHolder extends ViewHolder {
        private MultiImageView multiImageView;


        public URLViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener, TYPE_PIC);
        }

        @Override
        protected void initSubView(int viewType, ViewStub viewStub) {
            if (viewStub == null) {
                throw new IllegalArgumentException("viewStub is null...");
            }
            viewStub.setLayoutResource(R.layout.item_image_type);
            View inflate = viewStub.inflate();
            MultiImageView multiImageView = (MultiImageView) inflate.findViewById(R.id.multiImagView);
            // If the layout has no multiImagView, the field stays null and the TYPE_PIC bind would
            // fail on it.
            if (multiImageView != null) {
                this.multiImageView = multiImageView;
            }
        }

    }

    class VideoViewHolder extends ViewHolder {

        public CircleVideoView videoView;

        public VideoViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener, TYPE_VIDEO);
        }

        @Override
        protected void initSubView(int viewType, ViewStub viewStub) {
            if (viewStub == null) {
                throw new IllegalArgumentException("viewStub is null...");
            }
            viewStub.setLayoutResource(R.layout.item_video_type);
            View inflate = viewStub.inflate();
            videoView = (CircleVideoView) inflate.findViewById(R.id.videoView);
        }
    }

    class AudioViewHolder extends ViewHolder {
        public CircleVideoView videoView;

        public AudioViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener, TYPE_AUDIO);
        }

        @Override
        protected void initSubView(int viewType, ViewStub viewStub) {
            if (viewStub == null) {
                throw new IllegalArgumentException("viewStub is null...");
            }
            viewStub.setLayoutResource(R.layout.item_video_type);
            View inflate = viewStub.inflate();
            videoView = (CircleVideoView) inflate.findViewById(R.id.videoView);
        }
    }

    class LiveViewHolder extends ViewHolder {
        public ImageView imageView;
        public ImageView avdio;
        public TextView avdio_time;
        public AudioPlayerBean bean;
        /**
         * Each live holder creates its own MediaPlayer once in initSubView and reuses it for every
         * item bound to it.
         */
        public MediaPlayer player;
        public MyItemClickListener mListener;
        public LinearLayout ll_top;
        public LinearLayout ll_right;

        public LiveViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener, TYPE_LIVE);
        }

        @Override
        protected void initSubView(int viewType, ViewStub viewStub) {
            if (viewStub == null) {
                throw new IllegalArgumentException("viewStub is null...");
            }
            viewStub.setLayoutResource(R.layout.item_live_type);
            View inflate = viewStub.inflate();
            imageView = (ImageView) inflate.findViewById(R.id.image1);
            avdio = (ImageView) inflate.findViewById(R.id.avdio);
            avdio_time = (TextView) inflate.findViewById(R.id.avdio_time);
            ll_top = (LinearLayout) inflate.findViewById(R.id.ll_top);
            ll_right = (LinearLayout) inflate.findViewById(R.id.ll_right);
            bean = new AudioPlayerBean();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    class TxtViewHolder extends ViewHolder {
        public TextView textView;

        public TxtViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView, listener, TYPE_NO_PIC);
        }

        @Override
        protected void initSubView(int viewType, ViewStub viewStub) {

        }
    }

    /**
     * 把毫秒数格式化为时长文本
     *
     * @param time 毫秒
     * @return mm:ss 或 hh:mm:ss
     */
    public String generateTime(long time) {
        // 3,725,000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 65,000 ms
        // has no hours and gives "01:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ?
                String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

 //item点击监听
    public interface MyItemClickListener {
       public void onItemClick(View view, int position);
    }

    /**
     * Only affects holders created after this call, because each holder copies the listener when
     * it is built.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
