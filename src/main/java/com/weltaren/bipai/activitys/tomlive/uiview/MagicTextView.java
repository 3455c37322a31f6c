/*
 * Plain TextView subclass with no extra behaviour; the constructors only forward to TextView, so
 * it can be built in code or inflated from XML.
 */
package com.weltaren.bipai.activitys.tomlive.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

//直播倒计时和礼物数量（x1、x2…）用的文字控件，缩放动画由页面负责
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
