/*
 * Holds a list of id and name pairs with a status and an info message. Both are strings and
 * read-only, and the list is null until assigned.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 机构标签返回
 */
public class OrgTagModel {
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

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
