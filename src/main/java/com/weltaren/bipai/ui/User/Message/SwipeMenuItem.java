/*
 * Describes one button of a slide-out menu: its text, text colour and size, background resource
 * and size. SwipeMenuListView reads these values once, when it builds a row's menu strip.
 */
package com.weltaren.bipai.ui.User.Message;

import android.content.Context;

/**
 * 侧滑菜单的一个菜单项：文字、文字颜色/大小、背景(资源id)和宽高
 */
public class SwipeMenuItem {
    private Context mContext;
    private String title;
    private int titleColor;
    /**
     * Treated as sp; 0 or less keeps the TextView's default size.
     */
    private int titleSize;
    /**
     * 0 means no background, so the button keeps the TextView default.
     */
    private int backgroundResId;
    /**
     * Width in pixels; each item's width is added into the total menu width, so a 0-width item
     * takes no room and cannot be tapped.
     */
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setText(String title) {
        this.title = title;
    }

    public String getText() {
        return title;
    }

    public void setTextColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTextColor() {
        return titleColor;
    }

    public void setTextSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTextSize() {
        return titleSize;
    }

    public void setBackgroundDrawable(int resId) {
        this.backgroundResId = resId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
