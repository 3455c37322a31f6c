package com.weltaren.bipai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.AllClassModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//机构下所有班级的适配器（更多班级页）
public class AllClassAdapter extends BaseAdapter {

    private Context context;
    private List<AllClassModel.DataBean> allclass;

    public AllClassAdapter(Context context, List<AllClassModel.DataBean> allclass) {
        this.context = context;
        this.allclass = allclass;
    }

    @Override
    public int getCount() {
        return allclass != null ? allclass.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return allclass.get(position);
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
        AllClassModel.DataBean dataBean = allclass.get(position);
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
