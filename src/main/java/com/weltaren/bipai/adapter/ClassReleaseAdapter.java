/*
 * Binds class-group status posts to list rows, showing avatar, name, date, optional title and
 * description, a grid of attached pictures, the comment count and the like count. The like area of
 * each row posts a like or unlike request, chosen by the item's is_like flag at bind time. On a
 * reply with status 1 the adapter flips that flag in the list, moves the stored like count by one
 * and calls notifyDataSetChanged, so getView redraws the row from the changed data. Tapping
 * imageView2 opens the status detail screen for the item, and setData swaps in a new list and
 * refreshes.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.status.StatusDetailActivity;
import com.weltaren.bipai.model.ClassGroupStatusModel;
import com.weltaren.bipai.model.LikeModel;
import com.weltaren.bipai.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ClassReleaseAdapter extends BaseAdapter {
    private List<ClassGroupStatusModel.DataBean> datas;
    private Context context;
    private boolean isLike;

    public ClassReleaseAdapter(Context context, List<ClassGroupStatusModel.DataBean> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return datas != null ? datas.size() : 0;
    }

    public void setData(List<ClassGroupStatusModel.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the post itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The layout is inflated and its views found only for a new row; a recycled row gets its
        // holder back from the tag, so every field below must be set again on each bind.
        if (convertView==null){
            holder = new ViewHolder();
            //加载布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_social_main,null);
            //查找控件
            holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.ll_like = (RelativeLayout) convertView.findViewById(R.id.ll_like);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            holder.tv_messagne = (TextView) convertView.findViewById(R.id.tv_message);
            holder.from_to = (TextView) convertView.findViewById(R.id.from_to);
            holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassGroupStatusModel.DataBean dataBean = datas.get(position);
        final String id = datas.get(position).getId();
        // The sender-to-receiver line is always hidden in these rows.
        holder.from_to.setVisibility(View.GONE);
        final String avatar = dataBean.getAvatar();
        ImageLoader.getInstance().displayImage(avatar,holder.image_person_poriter);
        final String title = dataBean.getTitle();
        holder.tvtitle.setText(title);
        // Only an exactly empty title hides the view; a null title leaves it visible with no text.
        if ("".equals(title)){
            holder.tvtitle.setVisibility(View.GONE);
        }else {
            holder.tvtitle.setVisibility(View.VISIBLE);
        }
        final String nickname = dataBean.getNickname();

        holder.text_name.setText(nickname);
        final String create_time = dataBean.getCreate_time();
        holder.tv_date.setText(create_time);
        final String description = dataBean.getDescription();
        holder.tvContent.setText(description);
        if ("".equals(description)){
            holder.tvContent.setVisibility(View.GONE);
        }else {
            holder.tvContent.setVisibility(View.VISIBLE);
            }
        final List<ClassGroupStatusModel.DataBeans> pic = datas.get(position).getPic();
        // Each bind builds a fresh grid adapter for this post's pictures, and the grid is made
        // non-clickable and disabled so its cells do not take taps.
        GridViewClassStatusAdapter adapter = new GridViewClassStatusAdapter(context,pic);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        holder.gridView.setEnabled(false);
        final String comments = datas.get(position).getComments();
        holder.tv_messagne.setText(comments);
        // The like count arrives as a string; a null or non-numeric value makes parseInt throw
        // NumberFormatException.
        int likes = Integer.parseInt(dataBean.getLikes());
        holder.tv_like.setText(likes + "");
        final int is_like = dataBean.getIs_like();
        // 0 shows the outline icon and 1 the filled icon; any other value keeps the icon the
        // recycled view last showed.
        if (is_like == 0){
            holder.imageView1.setImageResource(R.mipmap.like);
        }else if (is_like == 1){
            holder.imageView1.setImageResource(R.mipmap.like_f);
        }

        // Tagging the like area with this post's id lets the click handler check that the view
        // still belongs to the post it captured.
        holder.ll_like.setTag(id);
        final int finalLikes = likes;
        final ViewHolder finalHolder = holder;
        holder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a mismatch only a toast asking the user to refresh is shown; the request
                // below is still sent.
                if (!id.equals(v.getTag())){
                    Toast.makeText(context,"未知异常，请刷新数据",Toast.LENGTH_SHORT).show();
                }
                String url = null;
                // The captured is_like picks the endpoint: 0 sends like, 1 sends unlike.
                if (is_like == 0){
                    url = "http://media.example/?m=home&c=content&a=like";
                }else if (is_like == 1){
                    url = "http://media.example/?m=home&c=content&a=unlike";
                }

                OkHttpUtils.getInstance();
                // The post id is the only parameter; the request is tagged with this listener.
                OkHttpUtils.post(url)
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("id",id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Logger.json(s);
                                Gson gson = new Gson();
                                LikeModel likeModel = gson.fromJson(s, LikeModel.class);
                                int status = likeModel.getStatus();
                                final String info = likeModel.getInfo();
                                Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                                // Starts from the count captured at bind time: with 5 likes and
                                // is_like 0, a status of 1 sets is_like to 1 and likes to "6";
                                // with is_like 1 it sets 0 and "4".
                                int i = finalLikes;
                                // Any status other than 1 shows the server's info message and
                                // leaves the item unchanged.
                                if (status == 1){
                                    if (is_like == 0){
                                        finalHolder.imageView1.setImageResource(R.mipmap.like);
                                        datas.get(position).setIs_like(1);
                                        i+=1;

                                    }else if (is_like == 1){
                                        datas.get(position).setIs_like(0);
                                        i-=1;

                                    }
                                    //改变text显示
                                    datas.get(position).setLikes(""+i);
                                    // Rebinding redraws the count and the icon from the updated
                                    // item, so the new flag also sets the action the next tap will
                                    // send.
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A failed request only reaches the base callback; the row and its
                                // data stay as they were.
                                super.onError(call, response, e);
                            }
                        });
            }
        });

        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StatusDetailActivity.class);
                // The id is read from the list when tapped, not at bind time.
                intent.putExtra("id",datas.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    class ViewHolder{
        private CircleImageView image_person_poriter;
        private TextView text_name;
        private TextView tv_date;
        private TextView tvContent;
        private TextView tvtitle;
        private ImageView imageView2;
        private RelativeLayout ll_like;
        private ImageView imageView1;
        private TextView tv_like;
        private TextView tv_messagne;
        private TextView from_to;
        private GridView gridView;
    }
}
