/*
 * Holds a list of class groups reduced to an id, name and cover URL, under a status and an info
 * message. All fields are read-only strings, and the list is null until assigned.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 机构热门班级返回
 */
public class MechanismHotClassModel {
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
