/*
 * Mutable bean with getters and setters only and no validation; the string fields may be null and
 * type is 0 until it is set.
 */
package com.weltaren.bipai.activitys.tomlive.widget;

//直播间聊天列表的一条消息：发送人、内容和类型（0 文字消息，2 退出直播间）
public class ChatEntity {
    private String senderName;
    /**
     * Holds the message text, despite its name.
     */
    private String context;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
