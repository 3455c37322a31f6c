// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): the request builder
// shared by GET and POST; execute() enqueues on OkHttp and answers on the main thread.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected String url;
    protected Object tag;
    /**
     * The setters store cacheKey and cacheMode, but nothing reads them, so no reply is cached,
     * unlike the library, which caches replies under the key as the mode directs.
     */
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    /** isReplace defaults to true: a key holds one value unless false is passed. */
    private void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
    }

    protected abstract Request generateRequest();

    /**
     * Only onSuccess or onError reaches the callback, unlike the library, which also calls
     * onBefore and onAfter; the body is read on OkHttp's thread, and either outcome is then posted
     * to the main looper.
     */
    public void execute(final StringCallback callback) {
        final OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Call call = okHttpUtils.getOkHttpClient().newCall(generateRequest());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                okHttpUtils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    okHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                    return;
                }
                okHttpUtils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response,
                                    new IllegalStateException("HTTP " + response.code() + ": " + body));
                        }
                    }
                });
            }
        });
    }
}
