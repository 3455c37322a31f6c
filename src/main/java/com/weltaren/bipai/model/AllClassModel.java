/*
 * Read-only shape of a class-list response: a status, an info message and a list of classes, each
 * with an id, group name and cover URL.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 机构班级列表返回
 */
public class AllClassModel {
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

    /**
     * One class, with getters only; any field that is never filled stays null.
     */
    public static class DataBean {
        private String id;
        private String group_name;
        private String cover_url;

        public String getId() {
            return id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
