/*
 * Writes error-level log messages under one fixed tag for video compression.
 */
package com.weltaren.bipai.Utils.videoCompress;

import android.util.Log;

/**
 * 视频压缩的日志
 */
public class SGLog {

    private static final String TAG = "VideoCompress";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
