/*
 * Callback for a video compression job that reports progress, then either success with the output
 * path, an id and total time, or failure.
 */
package com.weltaren.bipai.video;

/**
 * 视频压缩后回调
 */
public interface VideoCompressListener {
    void onProgress(int percent);    //进度 (0-100)

    void onSuccess(String outPath, String uuid, long totalTime);    //成功

    void onFail(String fail);        //失败
}
