/*
 * Holds a status plus a list whose entries each contain a single cover URL. The list is null until
 * assigned.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 录音背景图返回
 */
public class RecordPlayerBackGroundModel {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cover_url;

        public String getCover_url() {
            return cover_url;
        }
    }
}
