/*
 * Shows the members of the group whose id comes in the launching intent's "group_id" extra.
 * onCreate sets up a vertical list, then POSTs the id to the group-members endpoint. On success
 * the JSON is parsed with Gson into GroupMemberModel and its data is shown through
 * DeleteGroupMemberAdapter; on failure a toast reports it.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.adapter.DeleteGroupMemberAdapter;
import com.weltaren.bipai.model.GroupMemberModel;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 全部班级成员
 */
public class ClassMemberActivity extends BaseActivity {

    private Context context;
    private String group_id;
    private RecyclerView rv_member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Null when the extra is missing; it is sent as the group_id parameter unchanged.
        group_id = getIntent().getStringExtra("group_id");
        setTitle("班级成员");
        rv_member = (RecyclerView) findViewById(R.id.rv_member);
        rv_member.setLayoutManager(new LinearLayoutManager(this));
        getClassMember();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_class_member;
    }

    private void getClassMember() {
        OkHttpUtils.getInstance();
        // The request is tagged with this activity and uses the library's default cache mode under
        // a fixed cache key.
        OkHttpUtils.post(OkhttpUtil.GROUP_MEMBERS)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Assumes the success body matches GroupMemberModel; a body that is not
                        // valid JSON makes fromJson throw.
                        GroupMemberModel model = new Gson().fromJson(s, GroupMemberModel.class);
                        // Each successful response replaces the list's adapter with a new one.
                        rv_member.setAdapter(new DeleteGroupMemberAdapter(context, model.getData()));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failure gives only a toast; the list stays as it was.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
