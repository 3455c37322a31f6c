/*
 * Shows groups the user has not joined, with a cover image, name, description and join button on
 * each row. Rows reuse a ViewHolder stored in the view tag. On every bind the button gets a new
 * click listener that captures that row's group id. A tap posts the id to the join-group endpoint
 * through OkHttpUtils, and if the reply parses, the server's info message is shown in a toast.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.model.JoinGroupModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NotJoinGroupAdapter extends BaseAdapter {
    private Context context;
    private List<JoinGroupModel.DataBean> notjoinclass;

    public NotJoinGroupAdapter(Context context, List<JoinGroupModel.DataBean> notjoinclass) {
        this.context = context;
        this.notjoinclass = notjoinclass;
    }

    @Override
    public int getCount() {
        return notjoinclass != null ? notjoinclass.size() : 0;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.not_join_adapter, null);
            holder.image_person_poriter = convertView.findViewById(R.id.image_person_poriter);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.descrition = convertView.findViewById(R.id.descrition);
            holder.join = convertView.findViewById(R.id.btn_join_class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //对数据进行填充
        JoinGroupModel.DataBean dataBean = notjoinclass.get(position);
        // Declared final so the click listener below can capture it; each bind captures the id of
        // the row just bound and replaces the listener left from the view's previous row.
        final String id = dataBean.getId();
        //圈子名称
        String group_name = dataBean.getGroup_name();
        holder.name.setText(group_name);
        //圈子图片
        String cover_url = dataBean.getCover_url();
        // The cover is loaded with no empty check, unlike the description below.
        Picasso.with(context).load(cover_url).into(holder.image_person_poriter);
        //圈子描述
        String description = dataBean.getDescription();
        // Text is written only for a non-empty description; otherwise the TextView keeps whatever
        // text it already had.
        if (description != null && !"".equals(description)) {
            holder.descrition.setText(description);
        }
        holder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils.getInstance();
                // The only form parameter sent is group_id; tag(this) tags the request with this
                // listener instance, and cacheKey and cacheMode set the OkHttpUtils caching for
                // it.
                OkHttpUtils.post("http://backend.example/?m=home&c=group&a=joingroup").tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("group_id", id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    // The reply is expected to be JSON with a string info and an
                                    // int status; a missing key or bad JSON throws JSONException,
                                    // which is only printed, so no toast appears.
                                    JSONObject jo = new JSONObject(s);
                                    String info = jo.getString("info");
                                    int status = jo.getInt("status");
                                    // Both branches show info; the status 1 branch only prepends
                                    // an empty string, which gives the same text.
                                    if (status == 1) {
                                        Toast.makeText(context, "" + info, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Errors are handed to the base callback, and no message reaches
                                // the user.
                                super.onError(call, response, e);
                            }
                        });
            }
        });


        return convertView;
    }

    //未加入的班级的viewHolder
    class ViewHolder {
        private CircleImageView image_person_poriter;
        private TextView name;
        private TextView descrition;
        private Button join;
    }
}
