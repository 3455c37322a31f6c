/*
 * Shows a group's homework review as two tabs, one for pending and one for already reviewed.
 * Selecting a tab enlarges its radio button, recolors both buttons and replaces the content frame
 * with a new fragment that carries group_id. The first tab is selected when the screen is built.
 */
package com.weltaren.bipai.activitys.Job;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltaren.bipai.Fragment.HaveReadFragment;
import com.weltaren.bipai.Fragment.WithoutApprovalFragment;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 作业批阅
 */

public class ReadHomeWorkActivity extends BaseActivity {

    private FrameLayout layout_content;

    private RadioGroup radioGroup;
    private RadioButton rl_check_mark, rl_have_read;

    private String group_id;
    private Context context;
    private TextView tv_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("批阅作业");
        setLeftBtnVisible(true);
        setRightBtnVisible(false);
        // Read before initView, because the tab check there builds the first fragment's arguments
        // from it.
        group_id = getIntent().getStringExtra("group_id");
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.read_homework_activity;
    }

    private void initView() {
        tv_nothing = (TextView) findViewById(R.id.tv_nothing);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        rl_check_mark = (RadioButton) findViewById(R.id.rl_check_mark);
        rl_have_read = (RadioButton) findViewById(R.id.rl_have_read);
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        // Text colors for unselected (half) and selected (green) tabs.
        int half =getResources().getColor(R.color.text_bg);
        int green = getResources().getColor(R.color.statusbar_bg);
        rl_check_mark.setTextColor(half);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rl_check_mark:
                        // The selected button grows to 1.2 times its size and the other returns to
                        // 1.0, so only one tab appears enlarged.
                        ViewPropertyAnimator.animate(rl_check_mark).scaleX(1.2f).scaleY(1.2f);
                        ViewPropertyAnimator.animate(rl_have_read).scaleX(1.0f).scaleY(1.0f);
                        rl_check_mark.setTextColor(green);
                        rl_have_read.setTextColor(half);
                        WithoutApprovalFragment without = new WithoutApprovalFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("group_id",group_id);
                        without.setArguments(bundle);
                        // Replace drops the previous page, so every switch builds a fresh fragment
                        // and keeps no earlier page state.
                        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, without).commit();
                        tv_nothing.setVisibility(View.GONE);
                        break;
                    case R.id.rl_have_read:
                        ViewPropertyAnimator.animate(rl_have_read).scaleX(1.2f).scaleY(1.2f);
                        ViewPropertyAnimator.animate(rl_check_mark).scaleX(1.0f).scaleY(1.0f);
                        rl_have_read.setTextColor(green);
                        rl_check_mark.setTextColor(half);
                        HaveReadFragment have = new HaveReadFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("group_id",group_id);
                        have.setArguments(bundle1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, have).commit();
                        tv_nothing.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Checking the first button fires the listener above, so the pending page appears as soon
        // as the screen opens.
        radioGroup.check(R.id.rl_check_mark);
    }
}
