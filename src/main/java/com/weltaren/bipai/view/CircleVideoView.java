/*
 * Builds a frame with a centre-cropped cover image that fills it and a 40 dp translucent white
 * circle in the middle as a play mark; the cover is loaded from a URL with Picasso.
 */
package com.weltaren.bipai.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 动态列表中的视频/音频条目：显示封面图，中间一个播放标记
 */
public class CircleVideoView extends FrameLayout {
    private ImageView coverView;

    public CircleVideoView(Context context) {
        this(context, null);
    }

    public CircleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Dark background shows until a cover is loaded.
        coverView.setBackgroundColor(0xFF222222);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(0x99FFFFFF);
        ImageView playView = new ImageView(context);
        playView.setImageDrawable(mark);
        addView(playView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setVideoImgUrl(String url) {
        // A null or empty URL starts no load and leaves whatever cover is already shown.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).into(coverView);
        }
    }
}
