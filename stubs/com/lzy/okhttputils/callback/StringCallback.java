// Stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): the reply as text,
// delivered on the Android main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** The reply body of a 2xx answer. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** A failed call (response is null) or a non-2xx answer. */
    public void onError(Call call, Response response, Exception e) {
    }
}
