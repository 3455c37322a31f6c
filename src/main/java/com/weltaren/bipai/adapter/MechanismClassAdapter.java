/*
 * Backs a grid of class tiles, with one tile per list entry followed by a final add tile. Entry
 * tiles show the cover image, or a default when there is none, and the group name. Tapping the add
 * tile opens the create-more screen for OWNER or ADMIN, or the join screen for USER, passing the
 * stored id as org_id. type and id are fixed at construction and shared by every tap.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.Group.CreateClassMoreActivity;
import com.weltaren.bipai.activitys.Group.JoinClassActivity;
import com.weltaren.bipai.model.mechanismModel.MechanismHotClassModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MechanismClassAdapter extends BaseAdapter {

    private Context context;
    private List<MechanismHotClassModel.DataBean> mechanismhotclass;
    private String id,type;

    public MechanismClassAdapter(Context context, List<MechanismHotClassModel.DataBean> mechanismhotclass,String type,String id) {
        this.context = context;
        this.mechanismhotclass = mechanismhotclass;
        this.type=type;
        this.id=id;
    }


    @Override
    public int getCount() {
          // One extra slot holds the add tile: 3 classes give 4 tiles, with position 3 as the add
          // tile. A null list gives no tiles at all, not even the add tile.
          return  mechanismhotclass != null ? mechanismhotclass.size() + 1 :  0;


    }

    @Override
    public Object getItem(int position) {
        return mechanismhotclass.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView brings back its tagged ViewHolder, so findViewById runs only once
        // per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter, null);
            holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // The last position is the add tile; every other position maps directly to the same
            // list index.
            if (position == getCount() - 1) {
                holder.tv_name.setText("加入班级");
                holder.image_person_poriter.setImageResource(R.drawable.add);
                    holder.image_person_poriter.setOnClickListener(new View.OnClickListener() {
                         @Override
                        public void onClick(View v) {
                             // type must not be null, since a switch on a null string throws; any
                             // value other than the three listed makes the tap do nothing.
                             switch(type) {
                                 case "OWNER":
                                     Intent moreclass = new Intent(context, CreateClassMoreActivity.class);
                                      moreclass.putExtra("org_id", id);
                                     context.startActivity(moreclass);
                                     break;
                                 case "ADMIN":
                                     Intent moreclasses = new Intent(context, CreateClassMoreActivity.class);
                                     moreclasses.putExtra("org_id", id);
                                     context.startActivity(moreclasses);
                                     break;
                                 case "USER":
                                     Intent joinclass = new Intent(context, JoinClassActivity.class);
                                     joinclass.putExtra("org_id", id);
                                     context.startActivity(joinclass);
                                     break;
                             }

                                }

                    });

            } else {

                MechanismHotClassModel.DataBean dataBean = mechanismhotclass.get(position);
                String cover_url = dataBean.getCover_url();
                // A null or empty cover shows the default image instead of starting a Picasso
                // load.
                if(TextUtils.isEmpty(cover_url)){
                    holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
                }else {
                    Picasso.with(context).load(cover_url).into(holder.image_person_poriter);
                }
                holder.tv_name.setText(dataBean.getGroup_name());
                // A view recycled from the add tile drops its listener, so the tap reaches the grid.
                holder.image_person_poriter.setOnClickListener(null);
                holder.image_person_poriter.setClickable(false);

            }

        return convertView;
    }

    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView tv_name;

    }

}
