/*
 * Entry screen that skips straight to MainActivity when a stored LOGIN_TYPE of 1 marks an existing
 * session, or otherwise offers phone login and browsing without an account. A static instance
 * field holds the most recently created screen so other code can reach it through getInstance.
 * onDestroy clears that field only if it still points at the screen being destroyed.
 */
package com.weltaren.bipai.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltaren.bipai.MainActivity;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.PreferencesUtils;

/**
 * 登录入口
 */
public class LoginActivity extends BaseActivity {

    /**
     * Null before the first creation and after that screen is destroyed.
     */
    private static LoginActivity instance;

    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the early return, so even a screen that skips login is the instance until it
        // is destroyed.
        instance = this;
        // A missing key reads as 0, which shows the login screen.
        if (PreferencesUtils.getInt(this, "LOGIN_TYPE", 0) == 1) {//会话仍有效，跳过登录
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setTitle("登录");
        // Hides the left title-bar button.
        setLeftBtnVisible(false);
        Button btn_login_phone = (Button) findViewById(R.id.btn_login_phone);
        btn_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginPhoneActivity.class));
            }
        });
        findViewById(R.id.btn_browse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//未登录，随便看看
                // MainActivity opens without finishing this screen, so Back returns here.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops an older screen's late onDestroy from clearing a newer screen's
        // reference.
        if (instance == this) {
            instance = null;
        }
    }
}
