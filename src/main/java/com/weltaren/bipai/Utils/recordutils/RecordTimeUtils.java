/*
 * Formats a duration in milliseconds as zero-padded minutes and seconds.
 */
package com.weltaren.bipai.Utils.recordutils;

import java.util.Locale;

/**
 * 录音时长的显示格式
 */
public class RecordTimeUtils {

    /** 毫秒转为 "分:秒"，如 65000 → "01:05" */
    public static String convertMilliSecondToMinute2(long milliSecond) {
        long totalSeconds = milliSecond / 1000;
        // Minutes are not capped at 59, e.g. 3725000 ms gives "62:05"; Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
