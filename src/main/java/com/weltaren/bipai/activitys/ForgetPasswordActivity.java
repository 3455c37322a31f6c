/*
 * Resets a password from a phone number and a new password. The title bar's right button checks
 * both fields, then posts them as mobile and password to RESET_PWD. It shows the server's info
 * text and closes the screen only when the reply status is 1.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.OkhttpUtil;
import com.weltaren.bipai.model.Model;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码：手机号 + 新密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private Context context;
    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("重置密码");
        setRtTitle("提交");
        setRightBtnVisible(true);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        // The phone number is trimmed but the password is not, so any spaces typed in the password
        // are sent as they are.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString();
        // If either field is empty, no request is made; a password of only spaces counts as
        // non-empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Toast.makeText(context, "请输入手机号和新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.getInstance();
        OkHttpUtils.post(OkhttpUtil.RESET_PWD)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("mobile", phone)
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Model model = new Gson().fromJson(s, Model.class);
                        Toast.makeText(context, model.getInfo(), Toast.LENGTH_SHORT).show();
                        // Any other status leaves the form filled in so the user can correct it
                        // and submit again.
                        if (model.getStatus() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport failure only shows a toast and keeps the screen open.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
