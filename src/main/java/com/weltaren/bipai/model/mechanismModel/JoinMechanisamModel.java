/*
 * Holds a list of entries under a status and an info message. Each entry has a string id, name and
 * cover URL plus an int is_admin flag.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 我的机构列表返回
 */
public class JoinMechanisamModel {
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
        private String name;
        private String cover_url;
        /**
         * Reads as 0 when unset; GroupInfoModel uses the same name and type at group level.
         */
        private int is_admin;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getIs_admin() {
            return is_admin;
        }
    }
}
