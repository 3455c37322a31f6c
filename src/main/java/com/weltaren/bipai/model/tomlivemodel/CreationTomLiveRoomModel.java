/*
 * Holds the parsed reply to creating a live room: a numeric status and a DataBean carrying the
 * cover image URL and a publish string, both exposed through getters only.
 */
package com.weltaren.bipai.model.tomlivemodel;

/**
 * 创建直播房间返回
 */
public class CreationTomLiveRoomModel {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cover_url;
        private String publish;

        public String getCover_url() {
            return cover_url;
        }

        public String getPublish() {
            return publish;
        }
    }
}
