package com.weltaren.bipai.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用自己的日志工具：Logger.i 打印信息，Logger.json 把 JSON 文本缩进后打印
 */
public final class Logger {

    private static final String TAG = "PRETTYLOGGER";
    private static final int JSON_INDENT = 2;

    private Logger() {
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            Log.d(TAG, "Empty/Null json content");
            return;
        }
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                Log.d(TAG, new JSONObject(text).toString(JSON_INDENT));
            } else if (text.startsWith("[")) {
                Log.d(TAG, new JSONArray(text).toString(JSON_INDENT));
            } else {
                Log.e(TAG, "Invalid Json: " + text);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid Json: " + json);
        }
    }

    private static String format(String message, Object... args) {
        if (message == null) return "null";
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
