/*
 * Lazily created singleton that checks connectivity, tells whether the active connection is WiFi,
 * and builds the dialog shown before playing on a network that is not WiFi. The connectivity check
 * shows a toast when offline; the WiFi check is static and silent.
 */
package com.weltaren.bipai.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.weltaren.bipai.view.CenterMenuDialog;

/**
 * 网络状态管理：是否联网、是否 WiFi，非 WiFi 时播放前的提示框
 */
public class NetworkStatusManager {

    private static NetworkStatusManager instance;

    private NetworkStatusManager() {
    }

    /**
     * synchronized, so concurrent first calls create only one instance; the context argument is
     * not stored.
     */
    public static synchronized NetworkStatusManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStatusManager();
        }
        return instance;
    }

    /** 检查网络是否连接，未连接时提示用户 */
    public boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(context, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** 当前是否为 WiFi 网络 */
    public static boolean checkIsWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Needs both a connected state and TYPE_WIFI; a WiFi network that is still connecting
        // returns false, as does having no network at all.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 非 WiFi 网络下播放前弹出的确认框（已显示），确定按钮的监听由调用者设置 */
    public CenterMenuDialog getWifiDialog(Context context) {
        // The dialog is already showing when returned; callers attach the continue-playing handler
        // to it afterwards.
        CenterMenuDialog dialog = new CenterMenuDialog(context, "当前不是WiFi网络，继续播放将消耗流量", "继续播放", "取消");
        dialog.show();
        return dialog;
    }
}
