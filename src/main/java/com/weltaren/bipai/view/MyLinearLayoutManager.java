/*
 * Turns on auto-measure so that a RecyclerView using this manager sizes itself to its items inside
 * a scrolling parent.
 */
package com.weltaren.bipai.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按内容测量高度的LinearLayoutManager，RecyclerView嵌套在滚动控件中时使用
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
