// Stand-in for the IM SDK's TIMGroupManager: chat rooms are created, joined and left locally;
// every call succeeds and answers on the main thread.
package com.tencent;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private int nextGroup = 1;

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void createAVChatroomGroup(String name, final TIMValueCallBack<String> cb) {
        final String groupId;
        synchronized (this) {
            groupId = "@TGS#" + (nextGroup++);
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(groupId);
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        succeed(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        succeed(cb);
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
