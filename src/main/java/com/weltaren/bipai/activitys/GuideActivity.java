/*
 * Shows the first-run guide with the title bar hidden. Its start button records that the guide was
 * seen, then moves on to LoginActivity and finishes itself.
 */
package com.weltaren.bipai.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.SPFConstant;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar comes from BaseActivity and is not needed on this full-screen page.
        getTitleBar().setVisibility(View.GONE);
        Button btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        btn_guide_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与 PreferencesUtils 同一个文件，SplashActivity 由 PreferencesUtils.getBoolean 读取
                getSharedPreferences(SPFConstant.KEY_BIPAI, Context.MODE_PRIVATE).edit()
                        .putBoolean("is_user_guide_showed", true).commit();
                // commit() writes the flag synchronously, so it is stored before the next screen
                // starts.
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing keeps Back on the login screen from returning to the guide.
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_guide;
    }
}
