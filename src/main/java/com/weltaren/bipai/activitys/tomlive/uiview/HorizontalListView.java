/*
 * Adds no behaviour to HorizontalScrollView; the three constructors only forward to the parent, so
 * the view can be created in code or inflated from XML.
 */
package com.weltaren.bipai.activitys.tomlive.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

//直播间观众头像的横向滚动列表
public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
