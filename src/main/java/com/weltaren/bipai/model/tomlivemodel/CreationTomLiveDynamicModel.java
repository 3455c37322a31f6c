/*
 * Holds the parsed reply to creating a live-stream post: a numeric status and a DataBean with the
 * post's ids, author avatar and nickname, publish and title strings, creation time and group id.
 * Values are only read through getters, since the class has no setters.
 */
package com.weltaren.bipai.model.tomlivemodel;

/**
 * 创建直播动态返回
 */
public class CreationTomLiveDynamicModel {
    /**
     * Returned as is; deciding which status values mean success is left to the caller.
     */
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
        private String publish;
        private String title;
        private int create_time;
        private int group_id;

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

        public String getTitle() {
            return title;
        }

        public int getCreate_time() {
            return create_time;
        }

        public int getGroup_id() {
            return group_id;
        }
    }
}
