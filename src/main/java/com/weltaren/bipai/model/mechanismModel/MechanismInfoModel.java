/*
 * Holds one organization's details in a single data object with a status and no info. The id,
 * name, type and images are strings. Four int counters hold the member, admin, star and content
 * counts, and each reads as 0 when unset.
 */
package com.weltaren.bipai.model.mechanismModel;

/**
 * 机构信息返回
 */
public class MechanismInfoModel {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * A String, so comparisons must use equals rather than ==.
         */
        private String type;
        private String cover_url;
        private String background_url;
        private int member_num;
        private int admin_num;
        private int star_num;
        private int content_num;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getBackground_url() {
            return background_url;
        }

        public int getMember_num() {
            return member_num;
        }

        public int getAdmin_num() {
            return admin_num;
        }

        public int getStar_num() {
            return star_num;
        }

        public int getContent_num() {
            return content_num;
        }
    }
}
