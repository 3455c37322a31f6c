/*
 * Backs a RecyclerView with one item_trend_satus card for each DataBean in the list. Binding reads
 * the item at the given position and records its id in a field. Card taps reach
 * MyItemClickListener with the holder's position, and setData swaps the list and redraws.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.mechanismModel.MechanisamStatusModel;

import java.util.List;

//机构推荐里的机构适配器
public class TreadingStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    //引入数据源
    private List<MechanisamStatusModel.DataBean> orgtopData;

    //获得参数
    public TreadingStatusAdapter(Context context, List<MechanisamStatusModel.DataBean> orgtopData) {
        // A null list is allowed and shows no cards, because getItemCount returns 0 for it.
        this.context = context;
        this.orgtopData = orgtopData;
    }

    //提供刷新数据的方法
    public void setData(List<MechanisamStatusModel.DataBean> orgtopData) {
        this.orgtopData = orgtopData;
        notifyDataSetChanged();//刷新
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The new holder gets the listener set at this moment, so setOnItemClickListener has to be
        // called before the first cards are created.
        View view = LayoutInflater.from(context).inflate(R.layout.item_trend_satus, null);
        return new MyViewHolder(view, mItemClickListener);
    }

    private String id;
    private String org_id;

    //绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //对viewHolder的类型做判断
        if (holder instanceof MyViewHolder) {

            final MechanisamStatusModel.DataBean dataBean = orgtopData.get(position);
            // Holds only the id of the most recently bound item; each bind overwrites it.
            id = dataBean.getId();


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

        //引入监听接口
        private MyItemClickListener mListener;

        //构造方法
        public MyViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);

            // This may be null; onClick checks it before calling, so a card created before any
            // listener was set ignores taps.
            mListener = listener;
            //将全局的监听赋值给这个 视图项
            itemView.setOnClickListener(this);
        }

        //点击每条 回调的方法
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the tapped card view and the holder's current position.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
