// Stand-in for the IM SDK's TIMConversation: the conversation of the user logged in when it was
// opened; sending to a group delivers the message, on the main thread, to the TIMMessageListeners
// of the group's other members signed in to this process.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final String me;

    TIMConversation(TIMConversationType type, String peer, String me) {
        this.type = type;
        this.peer = peer;
        this.me = me;
    }

    public String getPeer() {
        return peer;
    }

    public void setReadMessage(TIMMessage msg) {
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        msg.setSender(me, new TIMUserProfile(me, me));
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
                manager.deliver(msg, peer);
            }
        });
    }
}
