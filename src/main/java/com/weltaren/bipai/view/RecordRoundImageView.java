/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to CircleImageView,
 * so drawing and attributes come entirely from that class.
 */
package com.weltaren.bipai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 录音播放/直播主播头像用的圆形图片
 */
public class RecordRoundImageView extends CircleImageView {

    public RecordRoundImageView(Context context) {
        super(context);
    }

    public RecordRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
