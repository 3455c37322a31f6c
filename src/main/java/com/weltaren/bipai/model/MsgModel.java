/*
 * Holds a list of messages with a status but no info field. Each entry holds an id, type, extra,
 * avatar, time, content, read marker and member_groupid, all as strings.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 消息列表返回
 */
public class MsgModel {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        /**
         * A plain String here, unlike the ExtraBean object in CommentlistModel.
         */
        private String extra;
        private String avatar;
        private String create_time;
        private String content;
        /**
         * A string rather than an int or boolean, so read checks must compare text.
         */
        private String is_read;
        private String member_groupid;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public String getIs_read() {
            return is_read;
        }

        public String getMember_groupid() {
            return member_groupid;
        }
    }
}
