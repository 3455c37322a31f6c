// Stand-in for the IM SDK's TIMGroupManager: chat rooms are created, joined and left locally by the
// user logged in at the call; every call succeeds and answers on the main thread. A group's members
// are its creator and those who applied to join it, less those who quit it.
package com.tencent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private int nextGroup = 1;
    private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void createAVChatroomGroup(String name, final TIMValueCallBack<String> cb) {
        final String groupId;
        synchronized (this) {
            groupId = "@TGS#" + (nextGroup++);
            members(groupId).add(TIMManager.getInstance().getLoginUser());
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(groupId);
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        synchronized (this) {
            members(groupId).add(TIMManager.getInstance().getLoginUser());
        }
        succeed(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        synchronized (this) {
            members(groupId).remove(TIMManager.getInstance().getLoginUser());
        }
        succeed(cb);
    }

    synchronized boolean isMember(String groupId, String user) {
        return members(groupId).contains(user);
    }

    private Set<String> members(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new HashSet<String>();
            members.put(groupId, set);
        }
        return set;
    }

    private void succeed(final TIMCallBack cb) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }
}
