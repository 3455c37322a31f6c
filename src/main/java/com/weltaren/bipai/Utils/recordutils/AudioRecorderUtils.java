/*
 * Records audio into an MP3 file through MP3Recorder, and the isRecording flag blocks a second
 * start while one is running. After recording, getFilePath reports which of the two configured
 * paths exist and cleanFile deletes them, chosen by the flag constants.
 */
package com.weltaren.bipai.Utils.recordutils;

import android.content.Context;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具：用 MP3 录音库边录边编码，直接写到 mp3Path；rawPath 是原始录音文件的位置。
 * 文件标志：1 原始文件，2 mp3 文件，3 两者。
 */
public class AudioRecorderUtils {

    public static final int FLAG_RAW = 1;
    public static final int FLAG_MP3 = 2;
    public static final int FLAG_ALL = 3;

    private final String rawPath;
    private final String mp3Path;
    private MP3Recorder recorder;
    /**
     * True only after start() succeeded; stays false if start threw, so a later startRecording
     * tries again.
     */
    private boolean isRecording;

    /** context 不使用，可以为 null */
    public AudioRecorderUtils(Context context, String rawPath, String mp3Path) {
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /** 开始录音 */
    public void startRecording() {
        if (isRecording) {
            return;
        }
        // A new recorder is built on every start, pointed at the file at mp3Path.
        recorder = new MP3Recorder(new File(mp3Path));
        try {
            recorder.start();
            isRecording = true;
        } catch (IOException e) {
            // A failed start is only logged; the caller gets no error, and isRecording stays
            // false.
            e.printStackTrace();
        }
    }

    /** 停止录音，mp3 文件随之写完 */
    public void stopRecordingAndConvertFile() {
        // stop is called only on a started recorder, so calling this before start or twice does
        // nothing more than reset the flag.
        if (recorder != null && isRecording) {
            recorder.stop();
        }
        isRecording = false;
    }

    /** 指定文件的路径，文件不存在时为 null */
    public String getFilePath(int flag) {
        File raw = new File(rawPath);
        File mp3 = new File(mp3Path);
        switch (flag) {
            case FLAG_RAW:
                return raw.exists() ? rawPath : null;
            case FLAG_MP3:
                return mp3.exists() ? mp3Path : null;
            case FLAG_ALL:
                // FLAG_ALL prefers the MP3 file and falls back to the raw one; e.g. with only the
                // raw file present it returns rawPath.
                if (mp3.exists()) return mp3Path;
                return raw.exists() ? rawPath : null;
            default:
                return null;
        }
    }

    /** 删除指定的录音文件 */
    public void cleanFile(int flag) {
        if (flag == FLAG_RAW || flag == FLAG_ALL) {
            // Delete results are ignored; a missing file is simply skipped.
            new File(rawPath).delete();
        }
        if (flag == FLAG_MP3 || flag == FLAG_ALL) {
            new File(mp3Path).delete();
        }
    }
}
