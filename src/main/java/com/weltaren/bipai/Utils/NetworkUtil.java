/*
 * Returns true when an active network is connected; otherwise shows a toast and returns false.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络连接检查
 */
public class NetworkUtil {

    /** 检查网络是否连接，未连接时提示用户 */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network and one that exists but is not yet connected both lead to the
        // toast and a false result.
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(context, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        return false;
    }
}
