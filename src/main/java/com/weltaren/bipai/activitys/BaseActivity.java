/*
 * Base for the app's screens. Each one registers with MyApplication on create, removes itself on
 * destroy, and inflates a shared title-bar layout with the subclass's layout from getContentView
 * inside its content frame. The left and right title buttons call the overridable onClickLeft and
 * onClickRight; the left one finishes the screen by default. A Handler slot is kept for subclasses
 * and helpers to set and read.
 */
package com.weltaren.bipai.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.bipai.MyApplication;
import com.weltaren.bipai.R;

/**
 * 所有界面的基类：顶部是应用自己的标题栏（左边返回、中间标题、右边按钮），
 * 下面放子类 getContentView() 给出的布局。super.onCreate 之后子类即可 findViewById。
 * 自己调用 setContentView 的子类用自己的整页布局替换标题栏。
 * 网络请求工具（OkhttpUtil.postConn/getConn）把结果发给 getmHandler() 返回的 Handler。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private RelativeLayout mTitleBar;
    private TextView mTvTitle;
    private TextView mBtnLeft;
    private TextView mBtnRight;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so MyApplication.finishActivity can close this
        // screen.
        MyApplication.getnstance().addActivity(this);
        // super.setContentView installs the title-bar layout; the title-bar views below can only
        // be found after it.
        super.setContentView(R.layout.base_title_bar);
        mTitleBar = (RelativeLayout) findViewById(R.id.base_title_bar);
        mTvTitle = (TextView) findViewById(R.id.base_tv_title);
        mBtnLeft = (TextView) findViewById(R.id.base_btn_left);
        mBtnRight = (TextView) findViewById(R.id.base_btn_right);
        FrameLayout content = (FrameLayout) findViewById(R.id.base_content);
        // getContentView is read twice here, so it must return the same id each time; 0 means no
        // content layout is inflated.
        if (getContentView() != 0) {
            // attachToRoot true adds the inflated views straight into the frame, so subclasses can
            // find them right after super.onCreate.
            LayoutInflater.from(this).inflate(getContentView(), content, true);
        }

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLeft();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRight();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed from the list before the framework's own teardown runs.
        MyApplication.getnstance().removeActivity(this);
        super.onDestroy();
    }

    /** 子类的内容布局；自己调用 setContentView 的界面（不要标题栏）不必重写，返回 0 */
    protected int getContentView() {
        return 0;
    }

    /** 标题栏，不需要时子类可隐藏 */
    public RelativeLayout getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle sets the activity title, and mTvTitle shows it in the custom bar;
        // mTvTitle exists only once onCreate has run.
        super.setTitle(title);
        mTvTitle.setText(title);
    }

    /** 右边按钮的文字 */
    public void setRtTitle(String text) {
        mBtnRight.setText(text);
    }

    public void setLeftBtnVisible(boolean visible) {
        mBtnLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightBtnVisible(boolean visible) {
        mBtnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 左边按钮：默认返回上一界面 */
    protected void onClickLeft() {
        finish();
    }

    /** 右边按钮：子类处理 */
    protected void onClickRight() {
    }

    public Handler getmHandler() {
        // Null until setmHandler is called, so anything posting results here needs it set first.
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
