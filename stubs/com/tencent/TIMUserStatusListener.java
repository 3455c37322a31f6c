// Stand-in for the IM SDK's TIMUserStatusListener: forced offline / signature expired.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
