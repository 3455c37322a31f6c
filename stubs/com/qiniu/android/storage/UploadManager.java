// Stand-in for the cloud storage SDK's UploadManager: posts the file as multipart (token, key,
// file) to {bipai.server}/upload on OkHttp's thread and calls the handler on the main thread
// with the reply JSON (null when the upload failed).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    /** Upload host used when the bipai.server property is not set. */
    private static final String DEFAULT_HOST = "http://upload.qiniu.com";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    /**
     * options is ignored, so no progress, cancellation or extra parameters apply, unlike the SDK,
     * which reads them from UploadOptions; each file also goes up in a single multipart request,
     * where the SDK can split large files into chunks.
     */
    public void put(File file, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
        String server = System.getProperty("bipai.server");
        String url = (server != null && !server.isEmpty() ? server : DEFAULT_HOST) + "/upload";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(key, new ResponseInfo(-1, e.toString()), null, handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                response.close();
                JSONObject json = null;
                String error = null;
                try {
                    JSONObject parsed = new JSONObject(text);
                    if (code == 200) {
                        json = parsed;
                    } else {
                        error = parsed.optString("error", "HTTP " + code);
                    }
                } catch (JSONException e) {
                    error = "bad reply: " + text;
                }
                finish(key, new ResponseInfo(code, error), json, handler);
            }
        });
    }

    private static void finish(final String key, final ResponseInfo info, final JSONObject json,
                               final UpCompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, json);
            }
        });
    }
}
