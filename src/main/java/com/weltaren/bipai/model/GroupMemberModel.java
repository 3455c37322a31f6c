/*
 * Holds only a member list, with no status or info. Each entry gives a user id, avatar and
 * nickname as read-only strings, and data is null until assigned.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 成员列表返回
 */
public class GroupMemberModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String avatar;
        private String nickname;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
