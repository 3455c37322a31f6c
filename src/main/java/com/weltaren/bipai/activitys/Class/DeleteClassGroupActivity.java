/*
 * Shows the members of one group in a RecyclerView and removes a member after a confirmation
 * dialog. onCreate reads the id extra under idKey(), then getMembers posts it to listUrl(). A row
 * tap opens confirmDelete, whose positive button calls deleteMember; that posts the id and the
 * member uid to deleteUrl() and reloads the list through getMembers on success. The title, place
 * word, extra key and both URLs come from overridable methods, so a subclass can reuse the whole
 * flow for another member list by overriding only those.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.weltaren.bipai.listener.OnItemClickListener;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.Model;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 移除班级成员：点击成员确认后移除。机构成员界面同此，只换接口与称呼
 */
public class DeleteClassGroupActivity extends BaseActivity {

    private Context context;
    private String id;
    private RecyclerView rv_member;
    /**
     * Replaced on every list reply, and the same list is handed to the new adapter, so a row
     * position from the adapter indexes this list the same way.
     */
    private List<GroupMemberModel.DataBean> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must be read before getMembers runs, because the first request sends it; a missing extra
        // leaves it null and that null is what gets posted.
        id = getIntent().getStringExtra(idKey());
        setTitle(title());
        rv_member = (RecyclerView) findViewById(R.id.rv_member);
        rv_member.setLayoutManager(new LinearLayoutManager(this));
        getMembers();
    }

    protected String title() {
        return "移除成员";
    }

    /** 班级或机构 */
    protected String place() {
        return "班级";
    }

    /**
     * One key serves three uses: the intent extra name and the parameter name in both the list and
     * the delete request. Overriding it changes all three together.
     */
    protected String idKey() {
        return "group_id";
    }

    protected String listUrl() {
        return OkhttpUtil.GROUP_MEMBERS;
    }

    protected String deleteUrl() {
        return OkhttpUtil.DELG_GROUPMEMBER;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_delete_class_group;
    }

    private void getMembers() {
        OkHttpUtils.getInstance();
        // Every request in these screens uses the same literal cache key "cacheKey".
        OkHttpUtils.post(listUrl())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(idKey(), id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The reply is parsed as GroupMemberModel. Its data list becomes both the
                        // members field and the adapter's list.
                        members = new Gson().fromJson(s, GroupMemberModel.class).getData();
                        DeleteGroupMemberAdapter adapter = new DeleteGroupMemberAdapter(context, members);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Reads the field at click time. Each reload assigns a new list
                                // and a new adapter together, so the field and the visible rows
                                // stay paired.
                                confirmDelete(members.get(position));
                            }
                        });
                        rv_member.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void confirmDelete(final GroupMemberModel.DataBean member) {
        // With the default place(), the message reads "将 <nickname> 移出班级？". The null negative
        // listener only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage("将 " + member.getNickname() + " 移出" + place() + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uid comes from the captured member, so the dialog acts on the row
                        // that was tapped even if the list reloads while it is open.
                        deleteMember(member.getUid());
                    }
                })
                .show();
    }

    /**
     * Sends the group id under idKey() plus the member's uid, so the server knows which list to
     * remove the member from.
     */
    private void deleteMember(String uid) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(deleteUrl())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(idKey(), id)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Model model = new Gson().fromJson(s, Model.class);
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        // Reloads after any successful reply without checking the status, and the
                        // toast shows the server's info text. A refused removal therefore just
                        // redraws the same list.
                        getMembers();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport failure only shows a toast; the list stays as it was.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
