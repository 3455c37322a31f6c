/*
 * ListView adapter for comments; each row shows the commenter's round avatar, nickname, time and
 * text. Each row is inflated once and its child views are cached in a ViewHolder stored as the
 * row's tag, so recycled rows are rebound without new lookups. addData appends another page to the
 * same list and refreshes.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.CommentlistModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//动态详情里的评论列表适配器
public class LVComentAdapter extends BaseAdapter {

    private Context context;
    private List<CommentlistModel.DataBean> commentdata;

    public LVComentAdapter(Context context, List<CommentlistModel.DataBean> commentdata) {
        this.context = context;
        this.commentdata = commentdata;
    }

    //加载更多
    public void addData(List<CommentlistModel.DataBean> data) {
        // Appends in place to the list given to the constructor, so that list must be mutable and
        // not null.
        commentdata.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentdata != null ? commentdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commentdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_comment, null);
            holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);  //评论人头像
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);                                //评论人昵称
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);                                    //评论时间
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);                              //评论内容
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        CommentlistModel.DataBean dataBean = commentdata.get(position);
        String avatar = dataBean.getAvatar();
        // A null or empty avatar shows the default image, which also replaces any avatar left on a
        // recycled row.
        if (TextUtils.isEmpty(avatar)) {
            holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(avatar).into(holder.image_person_poriter);
        }
        holder.text_name.setText(dataBean.getNickname());
        holder.tv_date.setText(dataBean.getCreate_time());
        holder.tv_content.setText(dataBean.getContent());
        return convertView;
    }

    /**
     * The child views of one row, looked up once for each inflated row.
     */
    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView text_name;
        TextView tv_date;
        TextView tv_content;
    }
}
