/*
 * Holds a list of avatar and nickname pairs under a status and an info message. There is no id per
 * member, so entries cannot be matched to user ids from this data alone.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 机构明星成员返回
 */
public class StarmemberModel {
    private int status;
    private String info;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
