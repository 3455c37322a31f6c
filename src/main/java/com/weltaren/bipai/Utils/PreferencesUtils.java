/*
 * Static helpers over one private SharedPreferences file named by SPFConstant.KEY_BIPAI, fetched
 * again from the context on every call. Writes use commit, so they block until written and return
 * whether the write succeeded.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有数据存在 "BIPAI" 文件中（与直接读写该文件的界面一致）
 */
public class PreferencesUtils {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SPFConstant.KEY_BIPAI, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return getSP(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key returns null, so callers must handle an absent string.
        return getSP(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getSP(context).edit().putInt(key, value).commit();
    }

    /**
     * The caller's default is returned when the key is missing.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getSP(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSP(context).getBoolean(key, defaultValue);
    }

    public static boolean remove(Context context, String key) {
        return getSP(context).edit().remove(key).commit();
    }

    /** 清空所有保存的数据 */
    public static boolean clearSP(Context context) {
        // Removes every key in the file, including those written by code that uses the same file
        // directly.
        return getSP(context).edit().clear().commit();
    }
}
