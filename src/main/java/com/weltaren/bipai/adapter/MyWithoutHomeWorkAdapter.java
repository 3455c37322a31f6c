/*
 * Lists read-task entries, one row per entry showing the submitter's avatar, nickname and creation
 * time, plus a line built from the task title. Rows are recycled through a ViewHolder kept in the
 * view tag, so each inflated out_work_adapter layout has its views looked up only once.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.mechanismModel.ReadTaskListModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//这是会用到的未做hosework adapter 的那各列表
public class MyWithoutHomeWorkAdapter extends BaseAdapter {
    //获得数据源
    private List<ReadTaskListModel.DataBean> withoutread;
    private Context context;

    /**
     * A null list is allowed and shows as empty, because getCount returns 0 for it.
     */
    public MyWithoutHomeWorkAdapter(Context context, List<ReadTaskListModel.DataBean> withoutread) {
        this.context = context;
        this.withoutread = withoutread;
    }

    @Override
    public int getCount() {
        return withoutread != null ? withoutread.size() : 0;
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
        // Inflating happens only when no row can be recycled; passing a null parent means the
        // layout params on the root of out_work_adapter are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.out_work_adapter, null);
            holder.image_person_poriter = convertView.findViewById(R.id.image_person_poriter);         //头像
            holder.text_name = convertView.findViewById(R.id.text_name);                       //名称  nicheng
            holder.date = convertView.findViewById(R.id.date);                   //时间
            holder.tv_descrition = convertView.findViewById(R.id.tv_descrition);   //标题内容
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //对数据进行填充操作
        ReadTaskListModel.DataBean dataBean = withoutread.get(position);
        //头像
        String avatar = dataBean.getAvatar();
        // An empty avatar URL skips the load, so a recycled row keeps the avatar of the entry it
        // showed before.
        if (!"".equals(avatar)) {
            Picasso.with(context).load(avatar).into(holder.image_person_poriter);
        }
        //作业时间
        String create_time = dataBean.getCreate_time();
        holder.date.setText(create_time);
        //作业人的名字
        String nickname = dataBean.getNickname();
        holder.text_name.setText(nickname);
        //作业标题
        String title = dataBean.getTitle();
        // The title follows a fixed prefix, so a title of "Reading 1" is shown as 完成了任务Reading 1.
        holder.tv_descrition.setText("完成了任务" + title);
        return convertView;
    }

    //定义类 ViewHolder
    class ViewHolder {
        private CircleImageView image_person_poriter;
        private TextView text_name;
        private TextView date;
        private TextView tv_descrition;
    }
}
