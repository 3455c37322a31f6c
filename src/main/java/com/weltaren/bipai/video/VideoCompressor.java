/*
 * Compresses a video by running an ffmpeg command through LoadJNI on a new thread started for each
 * call. The output goes into a video_compress folder under the external cache, or under the
 * internal cache when there is no external one, named with a random UUID. A result counts as
 * success only when that file exists and is not empty.
 */
package com.weltaren.bipai.video;

import android.content.Context;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.util.UUID;

/**
 * 视频压缩：在后台线程用 ffmpeg（LoadJNI）把视频转成 480x360 的 mp4，
 * 通过 VideoCompressListener 报告进度、结果（输出路径、文件名、耗时毫秒）或失败原因。
 * 回调在后台线程，调用者自行切回主线程。
 */
public class VideoCompressor {

    public static void compress(Context context, final String inputPath, final VideoCompressListener listener) {
        // Only the application context is kept, so the thread does not hold on to the caller's
        // Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                File workDir = appContext.getExternalCacheDir();
                if (workDir == null) {
                    workDir = appContext.getCacheDir();
                }
                File videoDir = new File(workDir, "video_compress");
                videoDir.mkdirs();
                // A random name keeps parallel compressions from writing to the same file; the
                // uuid goes to onSuccess as the file name without its extension.
                String uuid = UUID.randomUUID().toString();
                File output = new File(videoDir, uuid + ".mp4");
                String[] cmd = {"ffmpeg", "-y", "-i", inputPath, "-strict", "experimental",
                        "-s", "480x360", "-r", "25", "-vcodec", "mpeg4", "-b", "900k",
                        "-ab", "48000", "-ac", "2", "-ar", "22050", output.getAbsolutePath()};
                // Progress is reported only as 0 here and 100 on success.
                listener.onProgress(0);
                try {
                    new LoadJNI().run(cmd, workDir.getAbsolutePath() + "/", appContext);
                } catch (Exception e) {
                    listener.onFail(e.getMessage());
                    return;
                }
                // ffmpeg can return without an exception yet write no output, so the file itself
                // decides between success and failure.
                if (output.exists() && output.length() > 0) {
                    listener.onProgress(100);
                    listener.onSuccess(output.getAbsolutePath(), uuid, System.currentTimeMillis() - start);
                } else {
                    listener.onFail("压缩后的文件不存在");
                }
            }
        }).start();
    }
}
