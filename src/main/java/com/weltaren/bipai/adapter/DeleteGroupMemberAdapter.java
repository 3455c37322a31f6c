/*
 * Shows group members in a RecyclerView with avatar and nickname. Each bind hides the per-row
 * action label and hands the adapter's click listener to the holder. A tap on a row sends that
 * row's current position to the OnItemClickListener. setData swaps the list and redraws every row.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.bipai.R;
import com.weltaren.bipai.listener.OnItemClickListener;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DeleteGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Context context;
    private List<GroupMemberModel.DataBean> data;
    private OnItemClickListener mOnItemClickListener;
    private String org_id;
    private int type;
    private String url;

    /**
     * The list is kept by reference. A null list gives a count of 0.
     */
    public DeleteGroupMemberAdapter(Context context, List<GroupMemberModel.DataBean> data) {
        this.context = context;
        this.data = data;
        this.org_id = org_id;
        this.type = type;
    }
    
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_menber_adapter,null);
        return new MyViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        // onCreateViewHolder only ever returns MyViewHolder, so this branch runs for every row.
        if (holder instanceof MyViewHolder){
            GroupMemberModel.DataBean dataBean = data.get(position);
            String uid = dataBean.getUid();
            ((MyViewHolder) holder).tv_setMember.setVisibility(View.GONE);
            String avatar = dataBean.getAvatar();
            // Only an exact empty string selects the bundled default picture. Any other value goes
            // to Picasso.
            if ("".equals(avatar)){
                ((MyViewHolder) holder).image_person_poriter.setImageResource(R.mipmap.drawable_default);
            }else {
                Picasso.with(context).load(avatar).into(((MyViewHolder) holder).image_person_poriter);
            }
            String nickname = dataBean.getNickname();

            // The "".equals form cannot throw on null, so both null and empty nicknames show the
            // placeholder text.
            if( "".equals(nickname) || nickname==null){
                ((MyViewHolder) holder).class_name.setText("未设置昵称");
            }else {
                ((MyViewHolder) holder).class_name.setText(nickname);
            }

            ((MyViewHolder) holder).setOnItemClickListener(mOnItemClickListener);
        }

    }

    @Override
    public int getItemCount() {
        return data!=null?data.size():0;
    }

    /**
     * The holder is also the click listener for its whole row view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        
        CircleImageView image_person_poriter;
        TextView class_name;
        TextView tv_setMember;
        OnItemClickListener mOnItemClickListener;
        
        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image_person_poriter =(CircleImageView) itemView.findViewById(R.id.image_person_poriter);
            class_name = (TextView) itemView.findViewById(R.id.class_name);
            tv_setMember=(TextView)itemView.findViewById(R.id.tv_setMember);
            // The label's text, visibility and the shared url field are set once per holder, when
            // it is created, from the adapter's type field: 1 hides the label, and 2 or 3 give it
            // text and a url.
            switch (type){
                case 1:
                    tv_setMember.setVisibility(View.GONE);
                    break;
                case 2:
                    url="http://app-backend.example/?m=home&c=orgnization&a=addorgadmin";
                    tv_setMember.setText("设为管理员");
                    tv_setMember.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    url="http://app-backend.example/?m=home&c=orgnization&a=addstarmember";
                    tv_setMember.setText("设为明星学员");
                    tv_setMember.setVisibility(View.VISIBLE);
                    break;
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.mOnItemClickListener= onItemClickListener;
        }
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener!=null){
                // The position is read at click time, not at bind time, so it reflects any refresh
                // since the row was bound.
                mOnItemClickListener.onItemClick(getPosition());
            }
        }
    }
    
    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<GroupMemberModel.DataBean> data){
        
        this.data=data;
        notifyDataSetChanged();
    }
}
