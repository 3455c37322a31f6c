// Stand-in for the IM SDK's TIMMessage: a list of elements plus sender and time.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private String sender = "";
    private TIMUserProfile senderProfile;
    private long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    /** True when the message was sent by the account logged in in this process. */
    public boolean isSelf() {
        String me = TIMManager.getInstance().getLoginUser();
        return me != null && me.equals(sender);
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    void setSender(String sender, TIMUserProfile profile) {
        this.sender = sender;
        this.senderProfile = profile;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
