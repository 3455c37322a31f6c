/*
 * Queues a Runnable on the main thread's looper through one shared Handler; the call returns
 * before the Runnable runs.
 */
package com.weltaren.bipai.Utils.videoCompress;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务切到主线程执行（压缩回调来自后台线程）
 */
public class Worker {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postMain(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
