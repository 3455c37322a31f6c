/*
 * Reports whether an active network exists and is connected, without showing anything to the user.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络是否连接（不提示）
 */
public class NetWorkNtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) counts as not connected.
        return info != null && info.isConnected();
    }
}
