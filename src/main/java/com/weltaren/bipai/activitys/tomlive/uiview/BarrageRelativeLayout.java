/*
 * A RelativeLayout with no behavior of its own; its three constructors only pass through to the
 * parent, so it can be created in code or inflated from XML with or without a default style.
 */
package com.weltaren.bipai.activitys.tomlive.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

//直播间弹幕的容器布局（页面只切换它的显示和隐藏）
public class BarrageRelativeLayout extends RelativeLayout {

    public BarrageRelativeLayout(Context context) {
        super(context);
    }

    public BarrageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
