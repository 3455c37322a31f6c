// Stand-in for the IM SDK's TIMValueCallBack: result of a call that yields a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
