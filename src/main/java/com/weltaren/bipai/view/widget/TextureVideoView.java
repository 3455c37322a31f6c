/*
 * A TextureView with nothing added: the constructors forward their arguments, so surface handling
 * and rendering come from TextureView and from whatever surface listener the caller sets.
 */
package com.weltaren.bipai.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 基于TextureView的视频显示控件（VideoLoadMvpView.getVideoView()返回它）
 */
public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
