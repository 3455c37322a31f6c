/*
 * Carries the home carousel entries along with a status and an info message. Each entry has a
 * cover id and image URL plus jump_type and outlink strings, all read-only.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 首页轮播图返回
 */
public class HomeSlidgerModel {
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
        private String cover_id;
        private String cover_url;
        /**
         * Held as a String rather than an int, so comparisons must use equals, not ==.
         */
        private String jump_type;
        private String outlink;

        public String getCover_id() {
            return cover_id;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getJump_type() {
            return jump_type;
        }

        public String getOutlink() {
            return outlink;
        }
    }
}
