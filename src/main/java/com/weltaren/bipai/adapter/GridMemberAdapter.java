/*
 * Fills a GridView with group member avatars and names, followed by one trailing invite cell.
 * getCount reports the list size plus one. Positions below the size show members, and the position
 * equal to the size shows the invite cell with an add icon. For example, 3 members give a count of
 * 4: positions 0 to 2 are members and position 3 is the invite. A null list gives a count of 1,
 * and that single cell is the invite.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridMemberAdapter extends BaseAdapter {
    
    private Context context;
    private List<GroupMemberModel.DataBean> list;
    private int uid;
    
    public GridMemberAdapter(Context context, List<GroupMemberModel.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list!=null?list.size()+1:1 ;//1是为了显示最后一个邀请信息
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderClassMember;
        // Cells are reused between member and invite positions. Both branches below set both the
        // picture and the text, so no content is left over from the cell's previous use.
        if(convertView==null){
            holderClassMember = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_adapter,null);
            holderClassMember.image_person_poriter=(CircleImageView)convertView.findViewById(R.id.image_person_poriter);
            holderClassMember.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holderClassMember);
        }else{
            holderClassMember=(ViewHolder)convertView.getTag();
        }
        if (list != null && position<list.size()){
            GroupMemberModel.DataBean dataBean = list.get(position);
            String avatar = dataBean.getAvatar();
            // A null or empty avatar shows the bundled default picture instead of calling Picasso.
            if (!"".equals(avatar) && avatar!=null ){
                Picasso.with(context).load(avatar).into(holderClassMember.image_person_poriter);
            }else {
                holderClassMember.image_person_poriter.setImageResource(R.mipmap.drawable_default);
            }
            String nickname = dataBean.getNickname();
            holderClassMember.tv_name.setText(nickname);
        }else if (list == null || position==list.size()){
            holderClassMember.tv_name.setText("邀请");
            holderClassMember.image_person_poriter.setImageResource(R.drawable.add);
        }
        return convertView;
    }



    class ViewHolder{
        CircleImageView image_person_poriter;
        TextView tv_name;
    }
}
