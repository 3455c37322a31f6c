/*
 * Binds homework group entries into a RecyclerView, giving each entry one of two row layouts
 * depending on whether it has a cover URL. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout into MyViewHolder or NoPicHolder, and onBindViewHolder fills the
 * title, group, deadline, tag and join button from the entry. Rows with a cover also go through
 * fill, which rewrites the cover URL to a 200x200 thumbnail, loads it with Picasso and shows a
 * video or audio badge. Tapping the join button opens HomeWorkDeatailActivity with the adapter's
 * group_id and the entry's task_id. Row taps and long presses are passed on, by position, to
 * listeners that reach each holder when it is bound.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.Job.HomeWorkDeatailActivity;
import com.weltaren.bipai.listener.OnItemClickListener;
import com.weltaren.bipai.model.mechanismModel.HomeWorkGroupListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeWorkGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnLongClickListener mOnLongItemClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * May be null; getItemCount then reports zero rows. setData replaces the reference after
     * construction.
     */
    private List<HomeWorkGroupListModel.DataBean> homeWorkGroup;
    /**
     * View type returned by getItemViewType for entries without a cover; it selects the layout
     * that has no image views.
     */
    private final int TYPE_NONE = 1;
    private final int TYPE_PIC = 2;

    /**
     * The same value goes out with every join tap, whichever row is tapped.
     */
    private String group_id;

    public HomeWorkGroupAdapter(Context context, List<HomeWorkGroupListModel.DataBean> homeWorkGroup,String group_id) {
        this.context = context;
        this.homeWorkGroup = homeWorkGroup;
        this.group_id = group_id;
    }

    /**
     * The listener only reaches a row when that row is next bound, because onBindViewHolder copies
     * it into each holder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongClickListener onLongItemClickListener) {
        mOnLongItemClickListener = onLongItemClickListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, so view types are recomputed against the new list.
     */
    public void setData(List<HomeWorkGroupListModel.DataBean> homeWorkGroup) {
        this.homeWorkGroup = homeWorkGroup;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The inflater is rebuilt from the adapter's context on each call and kept in the field.
        mLayoutInflater = LayoutInflater.from(context);

        switch (viewType) {
            case TYPE_NONE:
                // Inflating with the parent but without attaching gives the row the parent's
                // layout params and leaves attaching to RecyclerView.
                View view1 = mLayoutInflater.inflate(R.layout.item_grouplists_adapter2, parent, false);
                holder = new NoPicHolder(view1);
                break;
            case TYPE_PIC:
                View view = mLayoutInflater.inflate(R.layout.item_grouplists_adapter, parent, false);
                holder = new MyViewHolder(view);
                break;
            default:
                View view2 = LayoutInflater.from(context).inflate(R.layout.item_grouplists_adapter, null);
                holder = new MyViewHolder(view2);
                break;
        }

        return holder;

    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty cover URL gives TYPE_NONE (1); any other value, such as "a.jpg", gives
        // TYPE_PIC (2).
        String cover_url = homeWorkGroup.get(position).getCover_url();
        if (cover_url == null || cover_url.equals("")) {
            return TYPE_NONE;
        } else {
            return TYPE_PIC;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // The holder's class follows from getItemViewType, so this branch runs only for entries
        // whose cover URL is non-empty.
        if (holder instanceof MyViewHolder) {
            HomeWorkGroupListModel.DataBean dataBean = this.homeWorkGroup.get(position);
            String title = dataBean.getTitle();
            if ("".equals(title)) {
                ((MyViewHolder) holder).name.setText("");
            } else {
                ((MyViewHolder) holder).name.setText(title);
            }

            // Only picture rows load a cover and set media badges; NoPicHolder has no views for
            // them.
            fill(dataBean, (MyViewHolder) holder);

            String group_name = dataBean.getGroup_name();
            ((MyViewHolder) holder).from.setText("来自于" + group_name);

            String deadline = dataBean.getDeadline();
            ((MyViewHolder) holder).tv_date.setText("结束时间" + deadline);

            // 1 shows the joined label on a gray background and 0 shows the join label on an
            // orange one. Any other value leaves the button as this view last showed it.
            int is_done_task = dataBean.getIs_done_task();
            if(is_done_task == 1){
                ((MyViewHolder) holder).join.setText("已参加");
                ((MyViewHolder) holder).join.setBackgroundResource(R.drawable.btn_shape_circle_gray);
            }else if (is_done_task == 0){
                ((MyViewHolder) holder).join.setText("参加");
                ((MyViewHolder) holder).join.setBackgroundResource(R.drawable.btn_shap_orange);
            }

            String tag_name = dataBean.getTag_name();
            ((MyViewHolder) holder).top.setText(tag_name);

            ((MyViewHolder) holder).join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The task id is read when the button is clicked, from the list at the
                    // position this row was bound with.
                    String task_id = homeWorkGroup.get(position).getTask_id();

                    Intent intent = new Intent(context, HomeWorkDeatailActivity.class);
                    intent.putExtra("group_id",group_id);
                    intent.putExtra("task_id", task_id);
                    context.startActivity(intent);
                }
            });

            ((MyViewHolder) holder).setOnItemClickListener(mOnItemClickListener);
            ((MyViewHolder) holder).setOnLongItemClickListener(mOnLongItemClickListener);

        } else if (holder instanceof NoPicHolder) {
            // Same binding as the picture row, minus the cover image and the media badges.
            HomeWorkGroupListModel.DataBean dataBean = homeWorkGroup.get(position);
            String title = dataBean.getTitle();
            if ("".equals(title)) {
                ((NoPicHolder) holder).name.setText("");
            } else {
                ((NoPicHolder) holder).name.setText(title);
            }


            String group_name = dataBean.getGroup_name();
            ((NoPicHolder) holder).from.setText("来自于" + group_name);

            String deadline = dataBean.getDeadline();
            ((NoPicHolder) holder).tv_date.setText("结束时间" + deadline);

            int is_done_task = dataBean.getIs_done_task();
            if(is_done_task == 1){
                ((NoPicHolder) holder).join.setText("已参加");
                ((NoPicHolder) holder).join.setBackgroundResource(R.drawable.btn_shape_circle_gray);
            }else if (is_done_task == 0){
                ((NoPicHolder) holder).join.setText("参加");
                ((NoPicHolder) holder).join.setBackgroundResource(R.drawable.btn_shap_orange);
            }

            String tag_name = dataBean.getTag_name();
            ((NoPicHolder) holder).top.setText(tag_name);

            ((NoPicHolder) holder).setOnItemClickListener(mOnItemClickListener);
            ((NoPicHolder) holder).setOnLongItemClickListener(mOnLongItemClickListener);

            ((NoPicHolder) holder).join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String task_id = homeWorkGroup.get(position).getTask_id();

                    Intent intent = new Intent(context, HomeWorkDeatailActivity.class);
                    intent.putExtra("group_id",group_id);
                    intent.putExtra("task_id", task_id);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return homeWorkGroup != null ? homeWorkGroup.size() : 0;
    }

    /**
     * The cover URL is rewritten to a 200x200 thumbnail before loading.
     * "a.mp4?vframe/jpg/offset/1" becomes "a.mp4?vframe/png/offset/4/w/200/h/200", and
     * "b.jpg?imageView2/2/w/800" becomes "b.jpg?imageView2/1/w/200/h/200". A URL with no suffix,
     * such as "c.jpg", has "?imageView2/1/w/200/h/200" appended.
     */
    public void fill(HomeWorkGroupListModel.DataBean dataBean, final MyViewHolder holder) {

        // Swap any existing processing suffix for a 200x200 thumbnail request
        String picStr = dataBean.getCover_url();
        String cover_url;
        // Everything from the first "?vframe" onward is dropped before the fixed thumbnail suffix
        // is added.
        if (picStr != null && picStr.contains("?vframe")) {
            cover_url = picStr.substring(0, picStr.indexOf("?vframe")) + "?vframe/png/offset/4/w/200/h/200";
        } else if (picStr != null && picStr.contains("?imageView2")) {
            cover_url = picStr.substring(0, picStr.indexOf("?imageView2")) + "?imageView2/1/w/200/h/200";
        } else {
            cover_url = picStr + "?imageView2/1/w/200/h/200";
        }

        // Picasso loads the image asynchronously into the row's image view.
        Picasso.with(this.context).load(cover_url).into(holder.fl_heads);

        String pic_type = dataBean.getPic_type();

        // Upper- and lower-case spellings are matched separately. A null or unlisted type leaves
        // both badges as the recycled view last had them.
        if (pic_type != null) {
            switch (pic_type) {
                case "PIC":
                case "pic":
                    // A plain picture shows neither the video button nor the audio icon.
                    holder.image_btn.setVisibility(View.GONE);
                    holder.autio_play.setVisibility(View.GONE);
                    break;
                case "AUDIO":
                case "audio":
                    holder.image_btn.setVisibility(View.GONE);
                    holder.autio_play.setVisibility(View.VISIBLE);
                    break;
                case "VIDEO":
                case "video":
                    holder.image_btn.setVisibility(View.VISIBLE);
                    holder.autio_play.setVisibility(View.GONE);
                    break;
            }

        }

    }

    /**
     * Holds the views of the picture layout and forwards row clicks and long presses, by adapter
     * position, to whichever listeners were last bound into it.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView fl_heads;
        TextView name;
        TextView from;
        TextView tv_date;
        TextView top;
        ImageView image_btn;
        ImageView autio_play;
        Button join;

        public OnItemClickListener mOnItemClickListener;
        public OnLongClickListener mOnLongItemClickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.fl_heads = (ImageView) itemView.findViewById(R.id.fl_heads);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.from = (TextView) itemView.findViewById(R.id.from);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.join = (Button) itemView.findViewById(R.id.join);
            this.image_btn = (ImageView) itemView.findViewById(R.id.image_btn);
            this.autio_play = (ImageView) itemView.findViewById(R.id.autio_play);
            this.top = (TextView) itemView.findViewById(R.id.top);


            // The holder listens on the whole row; the join button has its own click listener set
            // in onBindViewHolder.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setOnLongItemClickListener(OnLongClickListener onLongItemClickListener) {
            mOnLongItemClickListener = onLongItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Clicks before any listener has been bound are ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnLongItemClickListener != null) {
                mOnLongItemClickListener.onLongItemClick(getPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }

    /**
     * The holder for entries without a cover: the same text fields and join button, with no image
     * views.
     */
    private class NoPicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name;
        TextView from;
        TextView top;
        TextView tv_date;

        Button join;

        public OnItemClickListener mOnItemClickListener;
        public OnLongClickListener mOnLongItemClickListener;

        public NoPicHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.from = (TextView) itemView.findViewById(R.id.from);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.join = (Button) itemView.findViewById(R.id.join);
            this.top = (TextView) itemView.findViewById(R.id.top);

            // The whole row reports clicks to this holder, which passes them on by position.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setOnLongItemClickListener(OnLongClickListener onLongItemClickListener) {
            mOnLongItemClickListener = onLongItemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnLongItemClickListener != null) {
                mOnLongItemClickListener.onLongItemClick(getPosition());
            }
            // Consumes the long press whether or not a listener is present.
            return true;
        }
    }

    /**
     * Callback for long presses, receiving the row's adapter position.
     */
    public static interface OnLongClickListener {

        void onLongItemClick(int position);
    }


}
