/*
 * Binds an organisation's feed cards into a RecyclerView. Each card shows a category icon chosen
 * by tag_id, an optional title, the time, optional text, a grid of pictures and a more link. The
 * org_id given to the constructor is sent to OrgMoreActivity together with the card's tag_id when
 * more is tapped. Taps on a whole card go through MyItemClickListener, which must be set before
 * holders are created, because onCreateViewHolder hands each new holder the listener current at
 * that time. setData swaps the list and redraws every card.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.Org.OrgMoreActivity;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;
import com.weltaren.bipai.view.ExpGridView;

import java.util.List;

//机构其他分类的适配器
public class OrgContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    //引入数据源
    private List<MechanisamStatusModel.DataBean> orgtopData;

    //获得参数
    public OrgContentAdapter(Context context, List<MechanisamStatusModel.DataBean> orgtopData, String org_id) {
        this.context = context;
        this.orgtopData = orgtopData;
        this.org_id = org_id;
    }

    //提供刷新数据的方法
    public void setData(List<MechanisamStatusModel.DataBean> orgtopData) {
        // Replaces the list reference without copying it; a null list shows no cards.
        this.orgtopData = orgtopData;
        notifyDataSetChanged();//刷新
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener that was set when it was created; setting a new listener
        // later does not reach holders that already exist.
        View view = LayoutInflater.from(context).inflate(R.layout.item_orgnize_adapter, null);
        return new MyViewHolder(view, mItemClickListener);
    }

    /**
     * This is overwritten with the id of each card as it is bound, so it holds the id of the last
     * bound card, not of any particular one.
     */
    private String id;
    private String org_id;

    //绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //对viewHolder的类型做判断
        if (holder instanceof MyViewHolder) {

            final MechanisamStatusModel.DataBean dataBean = orgtopData.get(position);
            id = dataBean.getId();
            // Values 1 to 4 select the top, vision, campaign and notice icons; any other value
            // leaves the icon the recycled card already had.
            int tag_id = dataBean.getTag_id();
            //根据分类显示图标
            if (tag_id == 1) {
                ((MyViewHolder) holder).top.setImageResource(R.mipmap.top);
            } else if (tag_id == 2) {
                ((MyViewHolder) holder).top.setImageResource(R.mipmap.vision);
            } else if (tag_id == 3) {
                ((MyViewHolder) holder).top.setImageResource(R.mipmap.campaign);
            } else if (tag_id == 4) {
                ((MyViewHolder) holder).top.setImageResource(R.mipmap.notice);
            }
            //标题
            String title = dataBean.getTitle();
            // Only an exactly empty title hides the view; the else branch shows it again, because
            // a recycled card may have been hidden on an earlier bind.
            if ("".equals(title)) {
                ((MyViewHolder) holder).title.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).title.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).title.setText(title);
            }

            //时间
            String create_time = dataBean.getCreate_time();
            ((MyViewHolder) holder).date.setText(create_time);
            //文字
            String description = dataBean.getDescription();
            // Same hide-or-show rule as the title, applied to the description text.
            if ("".equals(description)) {
                ((MyViewHolder) holder).tv_content.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_content.setText(description);
            }
            //图片
            List<MechanisamStatusModel.DataBean.PicBean> pic = dataBean.getPic();
            // A new grid adapter is built on every bind from this card's picture list.
            MechPicAdapter adapter = new MechPicAdapter(context, pic);

            ((MyViewHolder) holder).gridview.setAdapter(adapter);


            ((MyViewHolder) holder).gridview.setClickable(false);
            ((MyViewHolder) holder).gridview.setPressed(false);
            ((MyViewHolder) holder).gridview.setEnabled(false);

            ((MyViewHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dataBean is final and captured here, so more opens the list for this card's
                    // tag_id together with the adapter's org_id.
                    Intent intent = new Intent(context, OrgMoreActivity.class);
                    intent.putExtra("tag_id", dataBean.getTag_id());
                    intent.putExtra("org_id", org_id);
                    context.startActivity(intent);
                }
            });

        }

    }

    //每张卡片都是一个条目
    @Override
    public int getItemCount() {
        return orgtopData != null ? orgtopData.size() : 0;
    }

    //实现 item 的点击监听事件的结构
    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    //全局的监听变量
    private MyItemClickListener mItemClickListener;

    //对外提供set
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    //定义viewHolder用于缓存条目视图
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView top;
        private TextView title;
        private TextView date;
        private TextView tv_content;
        private TextView more;
        private ExpGridView gridview;
        private RelativeLayout rl_title;

        //引入监听接口
        private MyItemClickListener mListener;

        //构造方法
        public MyViewHolder(View itemView, MyItemClickListener listener) {
            // This nested holder, not the package-level MyViewHolder, is the one
            // onCreateViewHolder builds and onBindViewHolder tests for with instanceof.
            super(itemView);
            top = itemView.findViewById(R.id.top);
            title = itemView.findViewById(R.id.title);
            tv_content = itemView.findViewById(R.id.tv_content);
            date = itemView.findViewById(R.id.date);
            more = itemView.findViewById(R.id.more);
            gridview = itemView.findViewById(R.id.gridview);
            rl_title = itemView.findViewById(R.id.rl_title);

            mListener = listener;
            //将全局的监听赋值给这个 视图项
            itemView.setOnClickListener(this);
        }

        //点击每条 回调的方法
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the tapped card view and the holder's current position; nothing happens
                // if no listener had been set when the holder was created.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
