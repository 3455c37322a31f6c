/*
 * Reads the installed package's versionName from the package manager.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class CommonUtils {

    /** 当前版本名称（清单的 versionName） */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package lookup fails.
            return "";
        }
    }
}
