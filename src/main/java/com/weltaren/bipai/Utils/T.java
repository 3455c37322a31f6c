/*
 * Static shortcuts that show a Toast for a short, long or caller-chosen time; the private
 * constructor blocks instantiation.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 统一管理类
 */
public class T {

    private T() {
    }

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** 自定义显示时长 */
    public static void show(Context context, int resId, int duration) {
        // Takes a string resource id, not text; duration goes to Toast unchanged, e.g.
        // Toast.LENGTH_LONG.
        Toast.makeText(context, resId, duration).show();
    }
}
