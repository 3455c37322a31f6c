/*
 * ProgressDialog that starts with both the number text and the percent text hidden and can switch
 * them on later.
 */
package com.weltaren.bipai.Utils.recordutils;

import android.app.ProgressDialog;
import android.content.Context;

import java.text.NumberFormat;

/**
 * 转码进度框：showNumerAndPercent 之后同时显示 "当前/最大" 和百分比
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        hideNumberAndPercent();
    }

    /** 显示数字与百分比 */
    public void showNumerAndPercent() {
        // For progress 30 and max 100 this shows "30/100" beside the percent text "30%".
        setProgressNumberFormat("%1d/%2d");
        setProgressPercentFormat(NumberFormat.getPercentInstance());
    }

    private void hideNumberAndPercent() {
        setProgressNumberFormat(null);
        setProgressPercentFormat(null);
    }
}
