// Stand-in for the IM SDK's TIMManager: no IM service; login succeeds locally with the given
// signature, conversations live in this process and a group's messages go to the registered
// listeners of the group's other members (as the service, it sends no copy back to the sender's
// own client).
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    /** Each listener with the user logged in when it was added. */
    private final Map<TIMMessageListener, String> listeners = new LinkedHashMap<TIMMessageListener, String>();
    private TIMUserStatusListener userStatusListener;
    private String loginUser;
    private String userSig;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }

    public void init(Context context) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /** The listener set by the app, so a test can fire onForceOffline(). */
    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
        this.loginUser = user.getIdentifier();
        this.userSig = userSig;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        userSig = null;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer, loginUser == null ? "" : loginUser);
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.put(listener, loginUser == null ? "" : loginUser);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(TIMMessage msg, String group) {
        Map<TIMMessageListener, String> copy;
        synchronized (this) {
            copy = new LinkedHashMap<TIMMessageListener, String>(listeners);
        }
        for (Map.Entry<TIMMessageListener, String> l : copy.entrySet()) {
            if (!l.getValue().equals(msg.getSender()) && TIMGroupManager.getInstance().isMember(group, l.getValue())) {
                l.getKey().onNewMessages(new ArrayList<TIMMessage>(Collections.singletonList(msg)));
            }
        }
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
