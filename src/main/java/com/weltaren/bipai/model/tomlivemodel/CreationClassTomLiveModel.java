/*
 * Holds a status and one data object with string id, uid, avatar, nickname and publish fields, all
 * read-only. data stays null until assigned.
 */
package com.weltaren.bipai.model.tomlivemodel;

/**
 * 创建班级直播返回
 */
public class CreationClassTomLiveModel {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String uid;
        private String avatar;
        private String nickname;
        /**
         * Held as a plain String; nothing here parses or checks its contents.
         */
        private String publish;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPublish() {
            return publish;
        }
    }
}
