/*
 * Holds a list of entries with a string id, name and cover URL under a status code, with no info
 * message. The list is null until assigned, so check it before iterating.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 搜索机构返回
 */
public class SearchOrgModel {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String cover_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
