/*
 * ListView adapter for organisation search results; each row shows the organisation's cover, its
 * name and a join button. Pressing join posts that row's org id to the join endpoint through
 * OkHttpUtils and shows the server's info message as a toast. setData swaps in a new result list
 * and refreshes. Rows reuse a ViewHolder kept in the view tag.
 */
package com.weltaren.bipai.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.model.SearchOrgModel;
import com.weltaren.bipai.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//搜索机构结果的适配器，可在结果中加入机构
public class SearchOrgAdapter extends BaseAdapter {
    private Context context;
    private List<SearchOrgModel.DataBean> orgList;

    public SearchOrgAdapter(Context context, List<SearchOrgModel.DataBean> orgList) {
        this.context = context;
        this.orgList = orgList;
    }

    //刷新数据
    public void setData(List<SearchOrgModel.DataBean> orgList) {
        // Stores the reference without copying, so later changes to the caller's list show up
        // after the next refresh.
        this.orgList = orgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, for example after setData(null), shows no rows.
        return orgList != null ? orgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orgList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_org, null);
            holder.image_person_poriter = (CircleImageView) convertView.findViewById(R.id.image_person_poriter);   //机构头像
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);                                 //机构名称
            holder.btn_join_class = (Button) convertView.findViewById(R.id.btn_join_class);                         //加入机构
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchOrgModel.DataBean dataBean = orgList.get(position);
        // Captured as final so each button's click posts the id of the row it was last bound to.
        final String org_id = dataBean.getId();
        String cover_url = dataBean.getCover_url();
        // A null or empty cover uses the default image.
        if (TextUtils.isEmpty(cover_url)) {
            holder.image_person_poriter.setImageResource(R.mipmap.drawable_default);
        } else {
            Picasso.with(context).load(cover_url).into(holder.image_person_poriter);
        }
        holder.text_name.setText(dataBean.getName());

        //加入机构 按钮的点击
        holder.btn_join_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils.getInstance();
                // Tagged with the click listener object. Every join request uses the same fixed
                // cache key, whatever the org id.
                OkHttpUtils.post(OkhttpUtil.JOIN_ORG).tag(this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("org_id", org_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    // The body is parsed as JSON; getString throws when info is
                                    // missing, which goes to the catch and shows nothing.
                                    JSONObject jo = new JSONObject(s);
                                    String info = jo.getString("info");
                                    //提示加入机构的结果
                                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    // Malformed or incomplete responses are only logged, and the
                                    // user sees no toast.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Errors fall through to the default callback behaviour with no
                                // message for the user.
                                super.onError(call, response, e);
                            }
                        });
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView image_person_poriter;
        TextView text_name;
        Button btn_join_class;
    }
}
