/*
 * Manages one role within an organisation using two lists: the top list holds people already in
 * the role, and the bottom list holds every organisation member. onCreate starts both loads.
 * Tapping a top row asks for confirmation, and deleteRole then posts org_id and uid to deleteUrl()
 * and reloads both lists. The bottom list's DeleteOrgMemberAdapter receives org_id and
 * memberType(), and an observer on it reloads both lists when the adapter reports a full change.
 * role(), listUrl(), deleteUrl() and memberType() are the points a subclass overrides to handle
 * another role.
 */
package com.weltaren.bipai.activitys.Org;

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
import com.weltaren.bipai.adapter.DeleteOrgMemberAdapter;
import com.weltaren.bipai.listener.OnItemClickListener;
import com.weltaren.bipai.model.GroupMemberModel;
import com.weltaren.bipai.model.Model;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 机构管理员：上方为管理员（点击可取消），下方为机构成员（“设为管理员”）。明星学员界面同此，只换接口与称呼
 */
public class OrgAdminActivity extends BaseActivity {

    private Context context;
    private String org_id;
    private RecyclerView rv_current;
    private RecyclerView rv_member;
    /**
     * Holds the top list only. Row positions in rv_current index into it, and it is replaced on
     * each reload.
     */
    private List<GroupMemberModel.DataBean> current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        org_id = getIntent().getStringExtra("org_id");
        // The same role() text is the title and also goes into the removal prompt.
        setTitle(role());
        rv_current = (RecyclerView) findViewById(R.id.rv_current);
        rv_current.setLayoutManager(new LinearLayoutManager(this));
        rv_member = (RecyclerView) findViewById(R.id.rv_member);
        rv_member.setLayoutManager(new LinearLayoutManager(this));
        // The two requests run independently and may finish in either order, because each fills
        // its own RecyclerView.
        getCurrentList();
        getOrgMember();
    }

    /** 上方列表的称呼 */
    protected String role() {
        return "管理员";
    }

    protected String listUrl() {
        return OkhttpUtil.ORG_ADMIN;
    }

    protected String deleteUrl() {
        return OkhttpUtil.DEL_ADMIN;
    }

    /** DeleteOrgMemberAdapter 的类型：2 设为管理员，3 设为明星学员 */
    protected int memberType() {
        return 2;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_org_admin;
    }

    private void getCurrentList() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(listUrl())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A new list and a new adapter are created together on every reply, which
                        // keeps click positions matched to this list.
                        current = new Gson().fromJson(s, GroupMemberModel.class).getData();
                        DeleteGroupMemberAdapter adapter = new DeleteGroupMemberAdapter(context, current);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Reads current at click time, which holds the list behind the
                                // adapter now shown.
                                confirmDelete(current.get(position));
                            }
                        });
                        rv_current.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getOrgMember() {
        OkHttpUtils.getInstance();
        // The bottom list always uses ORG_MEMBER; only the top list's URL is overridable.
        OkHttpUtils.post(OkhttpUtil.ORG_MEMBER)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Kept local: after this point only the adapter uses the member list.
                        List<GroupMemberModel.DataBean> members = new Gson().fromJson(s, GroupMemberModel.class).getData();
                        DeleteOrgMemberAdapter adapter = new DeleteOrgMemberAdapter(context, members, org_id, memberType());
                        // 适配器在“设为管理员/明星学员”应答后调用 setData，此时刷新两个列表
                        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                // Only onChanged is handled, so item-range notifications from the
                                // adapter do not trigger a reload. Each reload creates a new
                                // adapter and registers a new observer on it.
                                getCurrentList();
                                getOrgMember();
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
        // With the default role(), the prompt reads "取消 <nickname> 的管理员？". The null negative
        // listener only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage("取消 " + member.getNickname() + " 的" + role() + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uid comes from the captured member, so the tapped row is acted on
                        // even if the lists reload while the dialog is open.
                        deleteRole(member.getUid());
                    }
                })
                .show();
    }

    private void deleteRole(String uid) {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(deleteUrl())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("org_id", org_id)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Model model = new Gson().fromJson(s, Model.class);
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        // Both lists reload after any successful reply without checking the
                        // status, and the toast shows the server's info text.
                        getCurrentList();
                        getOrgMember();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport failure leaves both lists as they were.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
