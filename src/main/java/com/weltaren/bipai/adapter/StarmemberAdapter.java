package com.weltaren.bipai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.mechanismModel.StarmemberModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//机构主页里的明星学员适配器
public class StarmemberAdapter extends BaseAdapter {

    private Context context;
    private List<StarmemberModel.DataBean> starmember;

    public StarmemberAdapter(Context context, List<StarmemberModel.DataBean> starmember) {
        this.context = context;
        this.starmember = starmember;
    }

    @Override
    public int getCount() {
        return starmember != null ? starmember.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return starmember.get(position);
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
        StarmemberModel.DataBean dataBean = starmember.get(position);
        //学员头像
        String avatar = dataBean.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(avatar).into(holder.image_person_poriter);
        }
        //学员昵称
        holder.tv_name.setText(dataBean.getNickname());
        return convertView;
    }

    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView tv_name;
    }
}
