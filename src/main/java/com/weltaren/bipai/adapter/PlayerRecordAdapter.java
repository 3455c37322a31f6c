/*
 * All rows use the same layout and holder; only the image source differs between the add tile and
 * the covers. Clicks report the adapter position unchanged, so a listener must treat 0 as the add
 * tile and subtract one to index the list. addRes appends more covers.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.RecordPlayerBackGroundModel;
import com.squareup.picasso.Picasso;

import java.util.List;

//录音播放页下方的封面图列表：第 0 项是选择本地图片，其后第 pos 项是 list.get(pos - 1)
public class PlayerRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RecordPlayerBackGroundModel.DataBean> dataBeen;

    public PlayerRecordAdapter(Context context, List<RecordPlayerBackGroundModel.DataBean> dataBeen) {
        this.context = context;
        this.dataBeen = dataBeen;
    }

    //添加网络请求到的封面图
    public void addRes(List<RecordPlayerBackGroundModel.DataBean> list) {
        // Appends in place to the constructor's list, so that list must be non-null and mutable.
        dataBeen.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_record, parent, false);
        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CoverViewHolder coverHolder = (CoverViewHolder) holder;
        if (position == 0) {
            //选择本地图片
            coverHolder.record_cover.setImageResource(R.drawable.add);
        } else {
            // For example, position 3 loads the cover of list item 2.
            Picasso.with(context).load(dataBeen.get(position - 1).getCover_url()).into(coverHolder.record_cover);
        }
        // The position is captured at bind time, and each bind replaces the row's previous click
        // listener.
        coverHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the add tile, which is shown even when the list is null or empty.
        return dataBeen != null ? dataBeen.size() + 1 : 1;
    }

    //条目点击的监听接口
    public interface onItemClickListener {
        void onItemClickListener(int pos);
    }

    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {
        ImageView record_cover;

        public CoverViewHolder(View itemView) {
            super(itemView);
            record_cover = (ImageView) itemView.findViewById(R.id.record_cover);
        }
    }
}
