/*
 * Holds a list of class groups with a status and an info message. Each entry gives an id, name,
 * cover, description, nickname and two int counters, all read-only.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 班级列表返回
 */
public class JoinGroupModel {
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
        private String id;
        private String group_name;
        private String cover_url;
        private String description;
        private String nickname;
        /**
         * Member and work counts are ints here and read as 0 when unset, whereas GroupInfoModel
         * stores member_num as a String.
         */
        private int member_num;
        private int work_num;

        public String getId() {
            return id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getDescription() {
            return description;
        }

        public String getNickname() {
            return nickname;
        }

        public int getMember_num() {
            return member_num;
        }

        public int getWork_num() {
            return work_num;
        }
    }
}
