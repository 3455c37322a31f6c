/*
 * Signs a user in with a phone number and a password. initView routes clicks on the
 * forgot-password text, the two input fields and the sign-in button to onClick. It also caps the
 * length of the phone field and makes the keyboard's done key close the keyboard. A sign-in tap
 * reads and checks both fields, then requestLogin posts them; the reply body is stored in result
 * and passed through a Handler to LoginHelper.parsJson. onDestroy cancels any request still tagged
 * with this activity.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.MD5Util;
import com.weltaren.bipai.Utils.SystemOutUtil;
import com.weltaren.bipai.helper.LoginHelper;
import com.weltaren.bipai.view.ClearEditTextView;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginPhoneActivity";

    /**
     * Raw body of the latest login reply. The network callback writes it before sending message 1,
     * and the Handler reads it when that message arrives, so the write must come first.
     */
    private String result;
    private ClearEditTextView user_name;

    private ClearEditTextView user_pwd;
    private Button de_login_sign;
    private Context context;
    private String account;
    private String md5password;
    private String pwd;

    /**
     * Text seen in beforeTextChanged, kept so that afterTextChanged can measure its length against
     * charMaxNum.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    /**
     * Length limit that afterTextChanged applies to the phone field.
     */
    private final int charMaxNum = 11;
    private TextView forgetpwd_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("手机登录");
        // Kept so that the click handler and the toasts can use this activity as a Context.
        context = this;
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_logins;
    }

    private void initView() {
        forgetpwd_text = (TextView) findViewById(R.id.forgetpwd_text);
        forgetpwd_text.setOnClickListener(this);
        user_name = (ClearEditTextView) findViewById(R.id.user_name);
        user_name.setOnClickListener(this);
        user_pwd = (ClearEditTextView) findViewById(R.id.user_pwd);
        user_pwd.setOnClickListener(this);
        de_login_sign = (Button) findViewById(R.id.de_login_sign);
        de_login_sign.setOnClickListener(this);

        //软键盘的完成按钮监听事件
        user_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action returns true, so that key is consumed after the keyboard is
                // hidden; any other action returns false and gets the editor's default handling.
                boolean isEnterKeyPressed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    SystemOutUtil.sysOut("IME_ACTION_DONE");
                    hideSoftInput();
                    isEnterKeyPressed = true;
                }
                return isEnterKeyPressed;
            }
        });

        //输入监听事件
        user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text before each edit so that the check in afterTextChanged has
                // something to measure.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断输入的字数是否超过最大长度
                editStart = user_name.getSelectionStart();  //光标位置
                // The selection bounds are read before the text is changed, because the setText
                // call below moves the cursor.
                editEnd = user_name.getSelectionEnd();

                // Once more than 11 characters are held, the character just before the cursor is
                // removed, the text is set back, and the cursor is put back at the saved start
                // position.
                if (temp.length() > charMaxNum) {    //字符输入越界
                    Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                    s.delete(editStart - 1, editEnd);   //删除多输入的字
                    int tempSelection = editStart;
                    user_name.setText(s);
                    user_name.setSelection(tempSelection);  //设置光标位置
                }

            }

        });

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the password field's window token, since the done key
        // that leads here comes from that field.
        imm.hideSoftInputFromWindow(user_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(user_pwd.getWindowToken(), 0);

    }


    @Override
    public void onClick(View v) {
        // Taps on the two input fields also reach this method, but they match no case and do
        // nothing.
        switch (v.getId()) {

            case R.id.forgetpwd_text:
                Intent forgetpwd = new Intent(context, ForgetPasswordActivity.class);
                startActivity(forgetpwd);
                break;


            case R.id.de_login_sign:
                 account = user_name.getText().toString();
                 pwd = user_pwd.getText().toString();
                 md5password = MD5Util.md5(pwd);

                // The account is checked before the password, so when both are empty only the
                // phone-number message shows.
                if (TextUtils.isEmpty(account)) {
                    com.weltaren.bipai.Utils.T.show(context, R.string.phone_number_is_null, Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    com.weltaren.bipai.Utils.T.show(context, R.string.password_number_is_null, Toast.LENGTH_SHORT);
                    return;
                }
                // Reached only when both fields are non-empty.
                requestLogin();
                break;
        }


    }
    private void requestLogin() {
        // Created on the UI thread, because requestLogin runs from onClick. handleMessage, and
        // with it LoginHelper.parsJson, therefore runs on the UI thread, whatever thread the reply
        // arrives on.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 means result now holds a reply body, which the helper gets together
                // with this activity.
                if (msg.what == 1) {
                    new LoginHelper(LoginPhoneActivity.this).parsJson(result);

                }


            }
        };



        // The post is built and started on a separate thread; the reply reaches the screen only
        // through mHandler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.getInstance();
                // Tagged with this activity so that onDestroy's cancelTag can stop it. The two
                // values read in onClick are sent as mobile and password.
                OkHttpUtils.post("https://backend.example/index.php?m=home&c=user&a=login")
                        .tag(LoginPhoneActivity.this)
                        .cacheKey("cacheKey")
                        .cacheMode(CacheMode.DEFAULT)
                        .params("mobile", account)
                        .params("password", pwd)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String str, Call call, Response response) {
                                Logger.json(str);
                                result= str;
                                Message msg = new Message();
                                // 1 is the only message code that the Handler acts on.
                                msg.what = 1;
                                mHandler.sendMessage(msg);

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A failed request runs only the library's default handling:
                                // nothing is shown and result keeps its earlier value.
                                super.onError(call, response, e);
                            }
                        });
            }
        }.start();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the login request if it is still running, since that request carries this activity
        // as its tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
