/*
 * Converts dp values to pixels using the display density.
 */
package com.weltaren.bipai.activitys.tomlive.utils;

import android.content.Context;

//屏幕尺寸单位换算
public class DisplayUtil {

    //dp 转 px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 9dp at density 1.5 is 13.5,
        // which gives 14.
        return (int) (dpValue * scale + 0.5f);
    }
}
