// Stand-in for the IM SDK's TIMConversation: sending to a group delivers the message, on the main
// thread, to the TIMMessageListeners of the other users signed in to this process.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void setReadMessage(TIMMessage msg) {
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        String me = manager.getLoginUser() == null ? "" : manager.getLoginUser();
        msg.setSender(me, new TIMUserProfile(me, me));
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
                manager.deliver(msg);
            }
        });
    }
}
