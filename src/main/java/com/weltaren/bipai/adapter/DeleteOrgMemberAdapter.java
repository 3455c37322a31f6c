/*
 * Lists organization members in a swipe-menu RecyclerView. The content view is built in
 * onCreateContentView and wrapped by the library, and the holder is built in
 * onCompatCreateViewHolder. The type decides on every bind whether the action label shows and
 * which endpoint it posts to: 1 hides it, while 2 and 3 set its text and the url. Tapping the
 * label posts the row's uid with org_id. On success it shows the server's info message and
 * switches type to 1, which hides the label on all rows. A tap elsewhere on the row sends its
 * position to the OnItemClickListener.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.listener.OnItemClickListener;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.Model;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DeleteOrgMemberAdapter extends SwipeMenuAdapter<DeleteOrgMemberAdapter.DefaultViewHolder>{

    private Context context;
    private List<GroupMemberModel.DataBean> data;
    private OnItemClickListener mOnItemClickListener;
    private String org_id;
    private int type;
    private String url;

    /**
     * Only types 1, 2 and 3 change the label. For any other value a recycled row keeps whatever
     * label state it had before.
     */
    public DeleteOrgMemberAdapter(Context context, List<GroupMemberModel.DataBean> data,String org_id ,int type) {
        this.context = context;
        this.data = data;
        this.org_id = org_id;
        this.type=type;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout params from the
        // XML and leaves attaching to the swipe wrapper.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.group_menber_adapter, parent, false);

    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // realContentView is the view the library hands over after wrapping the content view, and
        // the child lookups run inside it.
        return new DefaultViewHolder(realContentView);

    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {

        // url is one field shared by all rows. It is rewritten on every bind of type 2 or 3 and
        // read when the label is clicked.
        switch (type){
            case 1:
                holder.tv_setMember.setVisibility(View.GONE);
                break;
            case 2:
                url="http://app-backend.example/?m=home&c=orgnization&a=addorgadmin";
                holder.tv_setMember.setText("设为管理员");
                holder.tv_setMember.setVisibility(View.VISIBLE);
                break;
            case 3:
                url="http://app-backend.example/?m=home&c=orgnization&a=addstarmember";
                holder.tv_setMember.setText("设为明星学员");
                holder.tv_setMember.setVisibility(View.VISIBLE);
                break;
        }

        GroupMemberModel.DataBean dataBean = data.get(position);
        // Final so the click listener below can capture this row's uid.
        final String uid = dataBean.getUid();
        String avatar = dataBean.getAvatar();
        Picasso.with(context).load(avatar).into(holder.image_person_poriter);

        String nickname = dataBean.getNickname();

        holder.class_name.setText(nickname);
        // Each bind installs a new listener, so a recycled row posts the uid of the member it now
        // shows, not the previous one.
        holder.tv_setMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the captured uid and the adapter's org_id. Every request
                // uses the same fixed cache key string.
                OkHttpUtils.getInstance().post(url)
                        .tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("uid", uid)
                        .params("org_id", org_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Gson gson = new Gson();
                                // The response body is parsed as JSON into Model, and its info
                                // text becomes the toast.
                                Model model = gson.fromJson(s, Model.class);
                                Toast.makeText(context,model.getInfo(),Toast.LENGTH_SHORT).show();
                                // Passes the same list back and changes only the type to 1, so on
                                // redraw every row hides its label.
                                setData(data,1);

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Any request failure shows the same fixed toast, whatever the
                                // cause.
                                Toast.makeText(context,"获取数据失败",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        holder.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Changes both the list and the type, then redraws every row so each one rebinds its label
     * state.
     */
    public void setData(List<GroupMemberModel.DataBean> data,int type){
        this.data=data;
        this.type =type;
        notifyDataSetChanged();
    }

    /**
     * The holder is also the listener for taps on its row view, apart from the label, which has
     * its own listener.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CircleImageView image_person_poriter;
        TextView class_name;
        TextView tv_setMember;
        OnItemClickListener mOnItemClickListener;
        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image_person_poriter =(CircleImageView) itemView.findViewById(R.id.image_person_poriter);
            class_name = (TextView) itemView.findViewById(R.id.class_name);
            tv_setMember=(TextView)itemView.findViewById(R.id.tv_setMember);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.mOnItemClickListener= onItemClickListener;
        }

        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getPosition());
            }

        }
    }




}
