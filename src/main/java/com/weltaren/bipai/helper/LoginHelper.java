/*
 * Handles the result of a normal login and the logout request for the activity it was built with.
 * parsJson decodes the login response with Gson and fills the MySelfInfo singleton. It then signs
 * in to chat through a LiveHelper, fetching a signature first when the response has none, caches
 * the profile, opens MainActivity and closes the current and login screens. userLogout posts the
 * logout request tagged with USER_LOGOUT. The Handler exposed by getmHandler handles that code by
 * resetting the stored login type, logging out of chat and reopening LoginActivity.
 */
package com.weltaren.bipai.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.MyApplication;
import com.weltaren.bipai.Utils.LiveHelper;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.Utils.PreferencesUtils;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.LoginActivity;
import com.weltaren.bipai.model.LoginModel;
import com.weltaren.bipai.model.MySelfInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通登录
 */
public class LoginHelper {
    /**
     * Context for toasts, preferences and navigation; parsJson finishes it after a successful
     * login.
     */
    private BaseActivity activity;
    //用户退出登录
    private final int USER_LOGOUT = 99;
    /**
     * A new LiveHelper is assigned on each successful login and again on logout, so no instance is
     * carried from one to the other.
     */
    private LiveHelper mLiveHelper;

    public LoginHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 解析登录返回的数据
     *
     * @param json
     */
    public void parsJson(String json) {
        Gson gson = new Gson();
        // The whole response is mapped onto LoginModel; status, info and data are then read from
        // that object.
        LoginModel loginModel = gson.fromJson(json, LoginModel.class);
        int status = loginModel.getStatus();
        String info = loginModel.getInfo();
        // The server's info text is toasted before the status check, so it also shows for failed
        // logins; the empty-string prefix turns a null info into the text "null" instead of
        // failing.
        Toast.makeText(activity, "" + info, Toast.LENGTH_SHORT).show();
        // Only status 1 counts as success; any other value leaves the user on the current screen
        // after the toast.
        if (status == 1) {
            //存储登录类型
            PreferencesUtils.putInt(activity, "LOGIN_TYPE", 1);
            LoginModel.DataBean dataBean = loginModel.getData();
            String uid = dataBean.getUid();
            String avatar = dataBean.getAvatar();
            String nickname = dataBean.getNickname();
            String signature = dataBean.getSignature();
            List<String> sigs = dataBean.getSig();
            MySelfInfo.getInstance().setId(uid);
            MySelfInfo.getInstance().setAvatar(avatar);
            MySelfInfo.getInstance().setNickName(nickname);
            MySelfInfo.getInstance().setSign(signature);
            mLiveHelper = new LiveHelper(activity);
            // When the response carries signatures, the first is stored and used for the chat
            // login at once. A null or empty list instead hands the activity the LiveHelper's
            // handler and then asks the LiveHelper for a signature.
            if (sigs != null && sigs.size() > 0) {
                MySelfInfo.getInstance().setUserSig(sigs.get(0));
                mLiveHelper.imLogin(uid, sigs.get(0));
            } else {
                activity.setmHandler(mLiveHelper.getmHandler());
                mLiveHelper.getSig();
            }
            //存储用户信息
            MySelfInfo.getInstance().writeToCache(activity);
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            //销毁当前界面
            activity.finish();
            //关闭登录界面
            LoginActivity instance = LoginActivity.getInstance();
            if (instance != null) {
                if (!instance.isFinishing()) {
                    instance.finish();
                }
            }
        }
    }

    //用户推出登录
    public void userLogout() {
        // The empty map sends no form fields; USER_LOGOUT tags the request with the same code the
        // USER_LOGOUT case in mHandler matches.
        OkhttpUtil.postConn(activity, "http://backend.example/?m=home&c=user&a=logout", new HashMap<String, String>(),
                USER_LOGOUT, false);
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this LoginHelper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //退出登录
                case USER_LOGOUT:
                    try {
                        // msg.obj must be the response body as a String. A malformed body throws
                        // JSONException, which is only printed, and a status other than 1 changes
                        // nothing.
                        JSONObject jo = new JSONObject((String) msg.obj);
                        int status = jo.getInt("status");
                        String info = jo.getString("info");
                        if (status == 1) {
                            //重置登录类型
                            SharedPreferences SP = activity.getSharedPreferences("BIPAI",
                                    Context.MODE_PRIVATE);

                            // commit writes synchronously, so the reset login type is stored
                            // before chat logout and navigation begin.
                            SP.edit().putInt("LOGIN_TYPE", 0).commit();
                            //退出登录聊天
                            mLiveHelper = new LiveHelper(activity);
                            mLiveHelper.imLogout();
                            //关闭所有界面,打开登录界面
                            MyApplication.getnstance().finishActivity();
                            Intent intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            // If LoginActivity is already in the task, the activities above it are
                            // cleared.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Exposes the logout handler so other code can deliver the USER_LOGOUT response to it.
     */
    public Handler getmHandler() {
        return mHandler;
    }

}
