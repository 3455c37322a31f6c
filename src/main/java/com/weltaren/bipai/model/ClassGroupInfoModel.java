/*
 * Read-only shape of a class home page response: a status, an info message and one data object
 * holding the class name, cover and background URLs, member count, content count and admin flag.
 */
package com.weltaren.bipai.model;

/**
 * 班级主页信息返回
 */
public class ClassGroupInfoModel {
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String group_name;
        private String cover_url;
        private String background_url;
        /**
         * The member count is held as a string, while the content count is an int.
         */
        private String member_num;
        private int content_num;
        private int is_admin;

        public String getGroup_name() {
            return group_name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getBackground_url() {
            return background_url;
        }

        public String getMember_num() {
            return member_num;
        }

        public int getContent_num() {
            return content_num;
        }

        public int getIs_admin() {
            return is_admin;
        }
    }
}
