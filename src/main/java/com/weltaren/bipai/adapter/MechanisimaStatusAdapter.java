/*
 * Binds a list of status entries into a RecyclerView using two row layouts. Entries whose first
 * picture item has type LIVE get the live-card layout, and all others get the post layout with an
 * image grid. getItemViewType picks the layout, onCreateViewHolder inflates the matching holder
 * with the shared item-click listener, and onBindViewHolder fills the views and wires the like
 * toggle and live playback. The like handlers post to the server and, on a success status, rewrite
 * is_like and likes in the shared list and then rebind every row, so that list is what icons and
 * counts are redrawn from.
 */
package com.weltaren.bipai.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.tomlive.PLVideoViewsActivity;
import com.weltaren.bipai.model.AudioPlayerBean;
import com.weltaren.bipai.model.LikeModel;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.weltaren.bipai.view.CircleImageView;
import com.weltaren.bipai.view.ExpGridView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MechanisimaStatusAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds only the most recently started blink animation; each bind of a live row with status 1
     * replaces the reference. Each live holder also keeps its own in blink, ended on its next bind.
     */
    private ObjectAnimator mObjAnim;
    /**
     * Backing list, replaced by setData and changed in place by the like callbacks; it may be
     * null, which getItemCount treats as no rows.
     */
    private List<MechanisamStatusModel.DataBean> mechanisamStatus;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder: TYPE_PIC
     * inflates item_trend_satus with a Liveholder, TYPE_VIDEO inflates item_social_main with a
     * MyViewHolder.
     */
    private final int TYPE_PIC = 0;
    private final int TYPE_VIDEO = 1;



    public MechanisimaStatusAdapter(Context context, List<MechanisamStatusModel.DataBean> mechanisamStatus) {
        this.context = context;
        this.mechanisamStatus = mechanisamStatus;
    }

    /**
     * Swaps in the new list by reference and redraws all rows, so later changes to the caller's
     * list show up on the next rebind.
     */
    public void setData(List<MechanisamStatusModel.DataBean> mechanisamStatus){
        this.mechanisamStatus = mechanisamStatus;
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any viewType other than the two codes, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_PIC:
                    // Both holders receive mItemClickListener as it is at this moment, so
                    // setOnItemClickListener must run before rows are created for them to report
                    // clicks.
                    holder = new Liveholder(LayoutInflater.from(context).inflate(
                            R.layout.item_trend_satus, viewGroup, false), mItemClickListener);
                    break;
                case TYPE_VIDEO:
                    holder = new MyViewHolder(LayoutInflater.from(context).inflate(
                            R.layout.item_social_main, viewGroup, false), mItemClickListener);
                    break;
            }


        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // 根据你的实体类来判断布局类型
        List<MechanisamStatusModel.DataBean.PicBean> pic = mechanisamStatus.get(position).getPic();
        // Only the first picture decides the type, because the switch returns on the first loop
        // pass either way. For example, [LIVE, IMAGE] gives TYPE_PIC and [IMAGE, LIVE] gives
        // TYPE_VIDEO, while a null or empty list, or a first picture with no type, gives TYPE_VIDEO.
        if (pic!=null ){
            for (int i = 0;i < pic.size();i++) {
                switch (String.valueOf(pic.get(i).getType())) {
                    case "LIVE":
                        return TYPE_PIC;
                    default:
                        return TYPE_VIDEO;

                }

            }
        }
        return TYPE_VIDEO;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The like callbacks below do not keep this reference; they read the list again at the
        // captured position when the response arrives.
        MechanisamStatusModel.DataBean dataBean = mechanisamStatus.get(position);
        if (holder instanceof Liveholder){
            int create_timestamp = dataBean.getCreate_timestamp();
            int update_timestamp = dataBean.getUpdate_timestamp();
            // The shown duration is update minus create timestamp, read as seconds by
            // generateTime; for example 3725 renders 01:02:05. The first picture's status can
            // replace this text below.
            int time = update_timestamp - create_timestamp;
            String s = generateTime(time);
            ((Liveholder) holder).avdio_time.setText(s);
            // id, avatar, title and nickname are final because the click listeners created below
            // capture them.
            final String id = dataBean.getId();
            final String avatar = dataBean.getAvatar();
            Picasso.with(context).load(avatar).into(((Liveholder) holder).image_person_poriter);
            final String title = dataBean.getTitle();
            ((Liveholder) holder).tvtitle.setText(title);
            // The title row is hidden only for the empty string; a null title leaves it visible.
            if("".equals(title)){
                ((Liveholder) holder).tvtitle.setVisibility(View.GONE);
            }else{
                ((Liveholder) holder).tvtitle.setVisibility(View.VISIBLE);
            }
            final String nickname = dataBean.getNickname();
            ((Liveholder) holder).text_name.setText(nickname);
            String create_time = dataBean.getCreate_time();
            ((Liveholder) holder).tv_date.setText(create_time);
            String comments = dataBean.getComments();
                // The comment count falls back to "0" when it is null or empty; the empty check
                // comes first and is null-tolerant.
                if(!"".equals(comments)&& comments!=null) {
                    ((Liveholder) holder).tv_messagne.setText(comments);
                }else{
                    ((Liveholder) holder).tv_messagne.setText("0");
                }
            // likes must be a numeric string, since parseInt throws otherwise. The parsed value is
            // captured, so a later toggle counts from the value seen at bind time.
            final int likes = Integer.parseInt(dataBean.getLikes());
            ((Liveholder) holder).tv_like.setText(likes+"");
            // is_like is expected to be 0 or 1; any other value sets no icon, so a recycled view
            // keeps whatever icon it last showed.
            final int is_like = dataBean.getIs_like();
            if(is_like==0){
                 ((Liveholder) holder).imageView1.setImageResource(R.mipmap.like);
            }else if(is_like==1){
                 ((Liveholder) holder).imageView1.setImageResource(R.mipmap.like_f);
            }
            ((Liveholder) holder).ll_like.setTag(id);
            ((Liveholder) holder).ll_like.setOnClickListener(new View.OnClickListener() {
                       @Override
                        public void onClick(View v) {
                           // The tag was set to this row's id during bind. A mismatch only shows a
                           // toast asking for a refresh, and the request below is still sent with
                           // the captured id.
                           if(!id.equals(v.getTag())){
                               Toast.makeText(context,"未知异常，请刷新数据",Toast.LENGTH_SHORT).show();
                           }
                               String url = null;
                            // The bind-time is_like picks the endpoint: 0 posts to the like action
                            // and 1 to the unlike action, with the entry id as the only parameter.
                            if (is_like == 0) {
                                url = "http://app.example/?m=home&c=content&a=like";
                            } else if (is_like == 1) {
                                url = "http://app.example/?m=home&c=content&a=unlike";
                            }
                            // Every like and unlike request shares the fixed cache key "cacheKey"
                            // and is tagged with this listener instance.
                            OkHttpUtils.getInstance();
                            OkHttpUtils.post(url).tag(this).cacheKey("cacheKey")
                                    .cacheMode(CacheMode.DEFAULT)
                                    .params("id", id).execute(
                                    new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            Logger.json(s);
                                            Gson gson = new Gson();
                                            // The response must be JSON matching LikeModel; only a
                                            // status of 1 changes the list.
                                            LikeModel likeModel = gson.fromJson(s, LikeModel.class);
                                            int status = likeModel.getStatus();
                                            String info = likeModel.getInfo();
                                                // The new count is computed from the bind-time
                                                // values. For example, likes 7 with is_like 0
                                                // becomes is_like 1 and likes "8", and with is_like
                                                // 1 it becomes is_like 0 and likes "6".
                                                int i = likes;
                                            if(status==1){
                                                if(is_like == 0){
                                                     ((Liveholder) holder).imageView1.setImageResource(R.mipmap.like);
                                                    mechanisamStatus.get(position).setIs_like(1);
                                                    i = likes + 1;

                                                }else if(is_like == 1){
                                                    mechanisamStatus.get(position).setIs_like(0);
                                                      i = likes - 1;
                                                }
                                                    // The count is stored back as a string, the same
                                                    // form it is parsed from at bind.
                                                    // notifyDataSetChanged then redraws the icon and
                                                    // count of every row from the list.
                                                    mechanisamStatus.get(position).setLikes(i+"");
                                                    MechanisimaStatusAdapter.this.notifyDataSetChanged();
                                                }
                                            }
                                        // Nothing in this handler touches the list or the icon, so
                                        // a failed request leaves the row as it was.
                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);



                                        }
                                    });
                        }
            });

            // The live card reads everything from the first picture item, so a non-null list is
            // expected to hold at least one entry.
            List<MechanisamStatusModel.DataBean.PicBean> live = dataBean.getPic();
            if (live!=null){
                final String type = live.get(0).getType();
                final String cover_url = live.get(0).getCover_url();
                final String value = live.get(0).getValue();
                final String room_id = live.get(0).getRoom_id();
                final Liveholder finalHolder = (Liveholder) holder;
                final int status = live.get(0).getStatus();
                if( type != null){
                    // The cover is loaded center-cropped to a square only for type LIVE; the
                    // status label and the click handling below run for any non-null type.
                    if (type.equalsIgnoreCase("LIVE")) {

                        Picasso.with(context).load(cover_url).priority(Picasso.Priority.HIGH).transform(new CropSquareTransformation()).into(((Liveholder) holder).imageView);
                    }
                        // Status 1 starts an endless fade of 1→0→1 alpha each second on the avdio
                        // icon and shows the live label. Status 2 shows the duration, and other
                        // statuses keep the duration text set above. The fade of an earlier bind
                        // of this holder ends first, leaving the icon at full alpha.
                        if (finalHolder.blink != null) {
                            finalHolder.blink.end();
                        }
                        if(status==1){
                                mObjAnim = ObjectAnimator.ofFloat(finalHolder.avdio, "alpha", 1f,0f,1f);
                                    mObjAnim.setDuration(1000);
                                    mObjAnim.setRepeatCount(ValueAnimator.INFINITE);
                                    mObjAnim.start();
                                    finalHolder.blink = mObjAnim;
                                    finalHolder.avdio_time.setText("直播中");
                        }else if(status==2){
                            finalHolder.avdio_time.setText(s);
                        }
                        ((Liveholder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                        public void onClick(View v) {
                                               // The player opens only when the stream value is
                                               // non-empty. It receives avatar, nickname, status as
                                               // liveStreaming and the room id, plus value as
                                               // videoPath when the status is 1 or 2.
                                               if(!"".equals(value)){
                                              Intent intent = new Intent(context,PLVideoViewsActivity.class);
                                              intent.putExtra("avatar",avatar);
                                              intent.putExtra("nickname",nickname);
                                              intent.putExtra("liveStreaming",status );
                                              intent.putExtra("chatRoomId",room_id);
                                             if (status==1){
                                                 intent.putExtra("videoPath",value);}
                                                if (status==2){
                                                    intent.putExtra("videoPath",value);}
                                                     context.startActivity(intent);
                                               }

                                  }});

                }
            }
        }else if(holder instanceof MyViewHolder){
            // Post rows repeat the live-card header, counts and like toggle, and add the group
            // source line, the description and an image grid.
            final String id = dataBean.getId();
            final String avatar = dataBean.getAvatar();
            Picasso.with(context).load(avatar).into(((MyViewHolder) holder).image_person_poriter);
            String title = dataBean.getTitle();
            ((MyViewHolder) holder).tvtitle.setText(title);
            if("".equals(title)){
                ((MyViewHolder) holder).tvtitle.setVisibility(View.GONE);
            }else{
                ((MyViewHolder) holder).tvtitle.setVisibility(View.VISIBLE);
            }
            String nickname = dataBean.getNickname();
            ((MyViewHolder) holder).text_name.setText(nickname);
            String create_time = dataBean.getCreate_time();
            ((MyViewHolder) holder).tv_date.setText(create_time);
            String group_name = dataBean.getGroup_name();
            // The source line shows "来自于" plus the group name, and is hidden when the name is null
            // or empty.
            if(group_name!= null&&!"".equals(group_name)){
                ((MyViewHolder) holder).from.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).from.setText("来自于" + group_name);
            }else{
                ((MyViewHolder) holder).from.setVisibility(View.GONE);
            }
            String description = dataBean.getDescription();
            ((MyViewHolder) holder).tvContent.setText(description);
            // The description is hidden only for the empty string; null keeps it visible.
            if("".equals(description)){
                ((MyViewHolder) holder).tvContent.setVisibility(View.GONE);
            }else{
                ((MyViewHolder) holder).tvContent.setVisibility(View.VISIBLE);
            }
            String comments = dataBean.getComments();
            if(!"".equals(comments)&& comments!=null) {
                ((MyViewHolder) holder).tv_messagne.setText(comments);
            }else{
                ((MyViewHolder) holder).tv_messagne.setText("0");
            }
            // The same numeric-string rule applies as on live cards; this count and is_like are
            // captured for the like callback below.
            final int likes = Integer.parseInt(dataBean.getLikes());
            ((MyViewHolder) holder).tv_like.setText(likes+"");
            final int is_like = dataBean.getIs_like();
            if(is_like==0){
                ((MyViewHolder) holder).imageView1.setImageResource(R.mipmap.like);
            }else if(is_like==1){
                ((MyViewHolder) holder).imageView1.setImageResource(R.mipmap.like_f);
            }


            ((MyViewHolder) holder).ll_like.setTag(id);
            ((MyViewHolder) holder).ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same check as on live cards: a tag mismatch shows the toast but does not
                    // stop the request.
                    if(!id.equals(v.getTag())){
                        Toast.makeText(context,"未知异常，请刷新数据",Toast.LENGTH_SHORT).show();
                    }
                    String url = null;
                    if (is_like == 0) {
                        url = "http://app.example/?m=home&c=content&a=like";
                    } else if (is_like == 1) {
                        url = "http://app.example/?m=home&c=content&a=unlike";
                    }
                    OkHttpUtils.getInstance();
                    OkHttpUtils.post(url).tag(this).cacheKey("cacheKey")
                            .cacheMode(CacheMode.DEFAULT)
                            .params("id", id).execute(
                            new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    Logger.json(s);
                                    Gson gson = new Gson();
                                    LikeModel likeModel = gson.fromJson(s, LikeModel.class);
                                    int status = likeModel.getStatus();
                                    String info = likeModel.getInfo();
                                    // Same arithmetic as on live cards: on status 1, is_like flips
                                    // and the count moves by one from the bind-time value, for
                                    // example 0 likes becoming 1.
                                    int i = likes;
                                    if(status==1){
                                        if(is_like == 0){
                                            ((MyViewHolder) holder).imageView1.setImageResource(R.mipmap.like);
                                            mechanisamStatus.get(position).setIs_like(1);
                                            i = likes + 1;

                                        }else if(is_like == 1){
                                            mechanisamStatus.get(position).setIs_like(0);
                                            i = likes - 1;
                                        }
                                        // Rebinding every row is what redraws this row's icon and
                                        // count from the updated list entry.
                                        mechanisamStatus.get(position).setLikes(i+"");
                                        MechanisimaStatusAdapter.this.notifyDataSetChanged();
                                    }
                                }
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);



                                }
                            });

                }
            });


            List<MechanisamStatusModel.DataBean.PicBean> pic = dataBean.getPic();
                // A new MechPicAdapter is built on every bind from the entry's full picture list.
                // The grid is then made non-clickable, unpressed and disabled, so the grid itself
                // does not take taps.
                MechPicAdapter adapter = new MechPicAdapter(context, pic);
                ((MyViewHolder) holder).gridView.setAdapter(adapter);
                ((MyViewHolder) holder).gridView.setClickable(false);
                ((MyViewHolder) holder).gridView.setPressed(false);
                ((MyViewHolder) holder).gridView.setEnabled(false);


            }
        }
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mechanisamStatus != null ? mechanisamStatus.size() : 0;
        }


        /**
         * Holder for the post layout. It looks up each view once and forwards whole-row clicks to
         * the listener given at construction, together with getPosition.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private CircleImageView image_person_poriter;
            private TextView text_name;
            private TextView tv_date;
            private TextView tvtitle;
            private TextView tvContent;
            private LinearLayout ll_img;
            private TextView from;
            private ExpGridView gridView;
            private ImageView imageView1;
            private ImageView imageView2;
            private TextView tv_like;
            private TextView tv_messagne;
            private RelativeLayout ll_like;

            private MyItemClickListener mListener;
            public MyViewHolder(View itemView ,MyItemClickListener listener) {
                super(itemView);
                image_person_poriter = (CircleImageView)itemView.findViewById(R.id.image_person_poriter);
                text_name = (TextView)itemView.findViewById(R.id.text_name);
                tv_date = (TextView)itemView.findViewById(R.id.tv_date);
                tvtitle = (TextView)itemView.findViewById(R.id.tv_title);
                tvContent = (TextView)itemView.findViewById(R.id.tv_content);
                imageView1 = (ImageView)itemView.findViewById(R.id.imageView1);
                imageView2 = (ImageView)itemView.findViewById(R.id.imageView2);
                tv_like = (TextView)itemView.findViewById(R.id.tv_like);
                tv_messagne = (TextView)itemView.findViewById(R.id.tv_message);
                ll_img = (LinearLayout)itemView.findViewById(R.id.ll_img);
                ll_like = (RelativeLayout)itemView.findViewById(R.id.ll_like);
                from = (TextView)itemView.findViewById(R.id.from_to);
                gridView = (ExpGridView)itemView.findViewById(R.id.gridview);
                mListener = listener;
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick (View v){

                // A holder created before any listener was set ignores row clicks.
                if(mListener != null){
                    mListener.onItemClick(v,getPosition() );
                }
            }
            }

        /**
         * Crops the center square of a loaded bitmap. The side is the shorter edge and the offset
         * centers it on the longer one; for example 400x300 gives size 300, x 50 and y 0.
         */
        public class CropSquareTransformation implements Transformation {

            @Override
            public Bitmap transform(Bitmap source) {
                int size = Math.min(source.getWidth(), source.getHeight());
                int x = (source.getWidth() - size) / 2;
                int y = (source.getHeight() - size) / 2;
                Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
                // createBitmap can return the source itself when the crop covers all of it. The
                // source is recycled only when a new bitmap was made, as Picasso expects a
                // transformation to recycle a source it replaces.
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // The key lets Picasso cache transformed results apart from untransformed ones. It
                // is constant because the crop takes no parameters.
                return "square()";
            }

        }
            /**
             * Holder for the live-card layout. Besides looking up views, each instance creates its
             * own AudioPlayerBean and a MediaPlayer set to the music stream.
             */
            class Liveholder extends RecyclerView.ViewHolder implements View.OnClickListener {
                private CircleImageView image_person_poriter;
                private TextView text_name;
                private TextView tv_date;
                private TextView tvtitle;
                private ImageView imageView;
                private LinearLayout ll_top;
                private LinearLayout ll_right;
                private ImageView imageView1;
                private ImageView imageView2;
                private TextView tv_like;
                private TextView tv_messagne;
                private ImageView avdio;
                AudioPlayerBean bean;
                public MediaPlayer player;
                ObjectAnimator blink;
                private TextView avdio_time;
                private ImageView live_logo;
                private RelativeLayout ll_like;

                private MyItemClickListener mListener;
                public Liveholder(View itemView,MyItemClickListener listener) {
                    super(itemView);
                    this.mListener = listener;
                    itemView.setOnClickListener(this);
                    image_person_poriter = (CircleImageView)itemView.findViewById(R.id.image_person_poriter);
                    text_name = (TextView)itemView.findViewById(R.id.text_name);
                    tv_date = (TextView)itemView.findViewById(R.id.tv_date);
                    tvtitle = (TextView)itemView.findViewById(R.id.tv_title);
                    imageView = (ImageView)itemView.findViewById(R.id.image1);
                    avdio = (ImageView)itemView.findViewById(R.id.avdio);
                    avdio_time = (TextView)itemView.findViewById(R.id.avdio_time);
                    ll_top = (LinearLayout)itemView.findViewById(R.id.ll_top);
                    ll_right = (LinearLayout)itemView.findViewById(R.id.ll_right);
                    live_logo = (ImageView)itemView.findViewById(R.id.live_logo);
                    imageView1 = (ImageView)itemView.findViewById(R.id.imageView1);
                    imageView2 = (ImageView)itemView.findViewById(R.id.imageView2);
                    tv_like = (TextView)itemView.findViewById(R.id.tv_like);
                    tv_messagne = (TextView)itemView.findViewById(R.id.tv_message);
                    ll_like = (RelativeLayout)itemView.findViewById(R.id.ll_like);
                    bean = new AudioPlayerBean();
                    player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                }
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.onItemClick(v,getPosition() );
                    }
                }
            }


            /**
             * Receives the clicked row view and that row's position.
             */
            public interface MyItemClickListener{
                public void onItemClick(View v,int position);
    }
    private MyItemClickListener mItemClickListener;
    /**
     * Holders copy the listener when they are created, so a listener set later reaches only rows
     * created after the call.
     */
    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * Formats a count of seconds as mm:ss, or as hh:mm:ss once it reaches an hour. For example 125
     * gives "02:05" and 3725 gives "01:02:05"; hours do not wrap, so 90000 gives "25:00:00".
     */
    public String generateTime(long time) {

        // Dividing by 1 leaves the value in seconds, and the cast narrows it to int before
        // splitting into hours, minutes and seconds.
        int totalSeconds = (int) (time / 1);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);

    }
}
