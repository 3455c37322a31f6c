/*
 * RecyclerView adapter for homework check-ins. Each row shows the author's avatar, nickname and
 * time, an optional title and description, and a nested picture adapter. Rows are bound to
 * MyViewHolder, which receives the click listener when the holder is created.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.mechanismModel.CheckMarkModel;
import com.squareup.picasso.Picasso;

import java.util.List;

//查看批阅里的作业列表适配器，条目视图缓存在 MyViewHolder 里
public class CheckMarkAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private Context context;
    private List<CheckMarkModel.DataBean> data;

    public CheckMarkAdapter(Context context, List<CheckMarkModel.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_check_mark, parent, false);
        // The listener is handed over only at creation, so holders created before
        // setOnItemClickListener keep the value that was current then.
        return new MyViewHolder(view, mItemClickListener);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CheckMarkModel.DataBean dataBean = data.get(position);
        //用户头像
        String avatar = dataBean.getAvatar();
        // A null or empty avatar URL falls back to the default drawable instead of asking Picasso
        // to load nothing.
        if (TextUtils.isEmpty(avatar)) {
            holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(avatar).into(holder.image_person_poriter);
        }
        //人名称
        holder.text_name.setText(dataBean.getNickname());
        //时间
        holder.tv_date.setText(dataBean.getCreate_time());
        //标题
        String title = dataBean.getTitle();
        // Visibility is set in both branches because a recycled holder may still carry GONE or
        // VISIBLE from a previous row.
        if (TextUtils.isEmpty(title)) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(title);
        }
        //内容
        String description = dataBean.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(description);
        }
        //打卡图片，点击交给条目
        holder.check_mark.setAdapter(new MyViewHolder.MechPicAdapters(context, dataBean.getPic()));
        holder.check_mark.setClickable(false);
        holder.check_mark.setPressed(false);
        holder.check_mark.setEnabled(false);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data != null ? data.size() : 0;
    }

    //实现 item 的点击监听事件的结构
    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    //全局的监听变量
    private MyItemClickListener mItemClickListener;

    //对外提供set
    public void setOnItemClickListener(MyItemClickListener listener) {
        // Affects only holders created after this call.
        mItemClickListener = listener;
    }
}
