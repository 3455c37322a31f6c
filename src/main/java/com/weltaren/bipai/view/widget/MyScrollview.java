/*
 * Adds nothing to ScrollView: the three constructors only forward their arguments, so inflating it
 * from layout XML behaves like a plain ScrollView.
 */
package com.weltaren.bipai.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面外层的ScrollView；调用方通过setOnTouchListener在手指抬起时判断是否滑到底部来加载下一页
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
