/*
 * Wraps one class group's details in a single data object. Unlike most sibling models, it has no
 * status or info fields. Names, images and the description are strings. The member count is a
 * string, while the content count and admin flag are ints.
 */
package com.weltaren.bipai.model;

/**
 * 班级信息返回
 */
public class GroupInfoModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String group_name;
        private String background_url;
        private String cover_url;
        private String description;
        /**
         * Member count is a String here but content_num is an int, so the two counts need
         * different handling; JoinGroupModel keeps member_num as an int.
         */
        private String member_num;
        private int content_num;
        /**
         * An int flag that reads as 0 when unset.
         */
        private int is_admin;

        public String getId() {
            return id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getBackground_url() {
            return background_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getDescription() {
            return description;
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
