/*
 * Lets the user invite someone either into a specific group or, with no group, through a share
 * panel. With a group_id extra, the phone search posts the number to BY_PHONE, stores the uid it
 * finds and enables the invite button. invite then posts group_id and that uid to JOIN_GROUP and
 * closes the screen when the status is 1. Without group_id the search widgets are hidden and the
 * invite button opens a QQ, WeChat and SMS share panel instead. The uid field and btn_invite's
 * enabled state are the state linking search to invite.
 */
package com.weltaren.bipai.activitys.Class;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请好友：有 group_id 时按手机号查找用户并邀请进班级，否则分享邀请
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String group_id;
    /**
     * Set only by a successful search and cleared by a failed one; invite sends whatever value it
     * holds at tap time.
     */
    private String uid;
    private EditText et_phone;
    private TextView tv_user;
    /**
     * Kept as a field because the search callback enables and disables it.
     */
    private Button btn_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        group_id = getIntent().getStringExtra("group_id");
        setTitle("邀请好友");
        et_phone = (EditText) findViewById(R.id.et_phone);
        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        tv_user = (TextView) findViewById(R.id.tv_user);
        btn_invite = (Button) findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);
        // The mode is fixed here for the life of the screen: TextUtils.isEmpty treats a null and
        // an empty group_id alike, and both select share mode.
        if (TextUtils.isEmpty(group_id)) {
            et_phone.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
            tv_user.setVisibility(View.GONE);
            btn_invite.setText("分享邀请");
        } else {
            // In group mode the invite button starts disabled, so invite() cannot run before a
            // search has filled uid.
            btn_invite.setEnabled(false);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_invite_friends;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener. Any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.btn_search:
                // trim makes input of only spaces count as empty in searchUser.
                searchUser(et_phone.getText().toString().trim());
                break;
            case R.id.btn_invite:
                // Re-checks group_id because the same button serves both modes.
                if (TextUtils.isEmpty(group_id)) {
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS)
                            .withTitle("邀请你加入比拍").withText("邀请你加入比拍")
                            .open();
                } else {
                    invite();
                }
                break;
        }
    }

    private void searchUser(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.BY_PHONE)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("mobile", phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            // Status 1 means a user was found. getString throws if uid is absent,
                            // which skips the assignment and leaves the previous uid and button
                            // state. optString gives "" for a missing nickname.
                            if (jo.getInt("status") == 1) {
                                JSONObject data = jo.getJSONObject("data");
                                uid = data.getString("uid");
                                tv_user.setText(data.optString("nickname"));
                                btn_invite.setEnabled(true);
                            } else {
                                // Any other status clears uid, disables invite and shows the
                                // server's info text where the nickname would go.
                                uid = null;
                                tv_user.setText(jo.optString("info"));
                                btn_invite.setEnabled(false);
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON is only logged, so the screen keeps its previous
                            // search result.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void invite() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.JOIN_GROUP)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("group_id", group_id)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Model model = new Gson().fromJson(s, Model.class);
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        // Any status other than 1 keeps the screen open so the user can retry; the
                        // server's message has already been shown.
                        if (model.getStatus() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
