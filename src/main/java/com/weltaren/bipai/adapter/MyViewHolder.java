/*
 * Holds the views of one check-in card for a RecyclerView and forwards taps on the whole card to a
 * CheckMarkAdapter.MyItemClickListener along with the holder's position. The nested BaseAdapter,
 * MechPicAdapters, fills a grid from a list of picture and video items. Each cell inflates
 * item_grid_type once and keeps its two image views in a holder stored in the view tag. On every
 * bind it loads the cover into the image and shows or hides a play button according to the item's
 * type.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.mechanismModel.CheckMarkModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//定义viewHolder用于缓存条目视图
class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * These are public so the binding adapter can write to them directly; each is looked up once
     * in the constructor, and none of them is re-found on later binds.
     */
    public TextView text_name;
    public TextView tv_date;
    public TextView tv_like;
    public TextView comment;
    public CircleImageView image_person_poriter;
    public ImageView imageView;
    public TextView tv_title;
    public TextView tv_content;
    public GridView check_mark;
    public LinearLayout ll_goodmembers;
    public TextView tv_commentmembers;               //评论人员


    //引入监听接口
    private CheckMarkAdapter.MyItemClickListener mListener;

    //构造方法
    public MyViewHolder(View itemView, CheckMarkAdapter.MyItemClickListener listener) {
        super(itemView);
        image_person_poriter = itemView.findViewById(R.id.image_person_poriter);     //用户头像
        text_name = itemView.findViewById(R.id.text_name);           //人名称
        tv_date = itemView.findViewById(R.id.tv_date);               //时间
        tv_like = itemView.findViewById(R.id.tv_like);               //点赞
        imageView = itemView.findViewById(R.id.imageView);           //icon
        tv_title = itemView.findViewById(R.id.tv_title);             //标题
        tv_content = itemView.findViewById(R.id.tv_content);         //内容
        check_mark = itemView.findViewById(R.id.check_mark);         //打卡图片
        ll_goodmembers = itemView.findViewById(R.id.ll_goodmembers);     //点赞组件
        comment = itemView.findViewById(R.id.comment);                   //评论
        // This is bound to R.id.tv_goodmembers, the same id used for the liked-members text, so
        // the field refers to that view whatever its name says.
        tv_commentmembers = itemView.findViewById(R.id.tv_goodmembers);  //点赞人员

        // This may be null; onClick checks it before calling, so a holder built without a listener
        // ignores taps.
        mListener = listener;
        //将全局的监听赋值给这个 视图项
        itemView.setOnClickListener(this);

    }

    //点击每条 回调的方法
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Reports the tapped item view and the position the holder has at click time, not the
            // position it had when it was bound.
            mListener.onItemClick(v, getPosition());
        }
    }

    //圈子里用户上传图片和视频
    public static class MechPicAdapters extends BaseAdapter {
        private Context context;
        private List<CheckMarkModel.DataBean.PicBean> pic;

        /**
         * Keeps the caller's list itself rather than a copy; a null list gives zero cells through
         * getCount.
         */
        public MechPicAdapters(Context context, List<CheckMarkModel.DataBean.PicBean> pic) {
            this.context = context;
            this.pic = pic;
        }

        @Override
        public int getCount() {
            return pic != null ? pic.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is null only when the grid has no recycled cell to offer; the layout is
            // then inflated and its views cached in the tag, so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_type, null);
                holder.image1 = convertView.findViewById(R.id.image1);
                holder.imageButton = convertView.findViewById(R.id.image_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position stays below getCount(), so pic is non-null whenever a cell is requested.
            CheckMarkModel.DataBean.PicBean picBean = pic.get(position);
            holder.fill(picBean);
            return convertView;
        }

        class ViewHolder {
            //图片
            private ImageView image1;
            //视频播放按钮
            private ImageView imageButton;

            public void fill(CheckMarkModel.DataBean.PicBean picBean) {
                String cover_url = picBean.getCover_url();
                String type = picBean.getType();
                if (picBean != null) {
                    //根据类型加载图片
                    switch (type) {
                        //图片
                        case "PIC":
                            // For a picture, an empty cover URL skips both the load and the button
                            // change, so a recycled cell keeps the image and button state it had
                            // before.
                            if (!"".equals(cover_url)) {
                                Picasso.with(context).load(cover_url).into(image1);
                                imageButton.setVisibility(View.GONE);
                            }
                            break;

                        //根据类型分辨视频
                        case "VIDEO":
                            if (!"".equals(cover_url)) {
                                Picasso.with(context).load(cover_url).into(image1);
                                // Same load as for pictures, but the play button is made visible
                                // to mark the cell as a video; a type other than PIC or VIDEO
                                // matches no case and leaves the cell unchanged.
                                imageButton.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }
        }
    }
}
