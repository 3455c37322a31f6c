/*
 * Base grid adapter that shows one picture and one name per item; subclasses only say which fields
 * supply the image URL and the label. Each row is inflated once and its views are cached in a
 * ViewHolder kept in the tag. Each bind loads the picture with Picasso or falls back to a default
 * drawable.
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
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//网格里一张图片加一个名字的适配器（班级封面与班名、学员头像与昵称）
public abstract class PictureNameGridAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;

    public PictureNameGridAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Image URL for an item; a null or empty value selects the default drawable.
     */
    protected abstract String picture(T item);

    /**
     * Text for the name label, passed straight to setText.
     */
    protected abstract String name(T item);

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        // Items are read by position from the list given to the constructor. getCount reports 0
        // for a null list, so no rows are requested in that case.
        T item = items.get(position);
        String url = picture(item);
        if (TextUtils.isEmpty(url)) {
            holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(url).into(holder.image_person_poriter);
        }
        holder.tv_name.setText(name(item));
        return convertView;
    }

    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView tv_name;
    }
}
