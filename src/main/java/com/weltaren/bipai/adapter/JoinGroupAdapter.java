package com.weltaren.bipai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.JoinGroupModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//已加入的班级的适配器（加入班级页）
public class JoinGroupAdapter extends BaseAdapter {

    private Context context;
    private List<JoinGroupModel.DataBean> joinclass;

    public JoinGroupAdapter(Context context, List<JoinGroupModel.DataBean> joinclass) {
        this.context = context;
        this.joinclass = joinclass;
    }

    @Override
    public int getCount() {
        return joinclass != null ? joinclass.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return joinclass.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter, null);
            holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JoinGroupModel.DataBean dataBean = joinclass.get(position);
        //班级图片
        String cover_url = dataBean.getCover_url();
        if (TextUtils.isEmpty(cover_url)) {
            holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(cover_url).into(holder.image_person_poriter);
        }
        //班级名称
        holder.tv_name.setText(dataBean.getGroup_name());
        return convertView;
    }

    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView tv_name;
    }
}
