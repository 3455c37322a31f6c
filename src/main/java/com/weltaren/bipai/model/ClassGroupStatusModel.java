/*
 * Holds a class group's feed: a status code, a message string and a list of posts. Each post
 * carries its author, text, time, counters and a list of media items. Fields are read through
 * getters. Only a post's like count and like flag have setters, so those two are the only values a
 * holder of a post can rewrite in place.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 班级动态列表返回
 */
public class ClassGroupStatusModel {
    private int status;
    private String info;
    /**
     * Stays null until assigned, since Java leaves object fields null; check it before iterating.
     */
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
        private String avatar;
        private String nickname;
        private String title;
        private String description;
        private String create_time;
        /**
         * Comments and likes are held as strings, not numbers, so any arithmetic on them needs
         * parsing first and converting back before setLikes.
         */
        private String comments;
        private String likes;
        /**
         * An int flag; it reads as 0 when never assigned.
         */
        private int is_like;
        /**
         * Media items use the separate top-level DataBeans class below, not a type nested in
         * DataBean.
         */
        private List<DataBeans> pic;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getComments() {
            return comments;
        }

        public String getLikes() {
            return likes;
        }

        /**
         * Together with setIs_like, this is the only way to change a post after it is built.
         */
        public void setLikes(String likes) {
            this.likes = likes;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public List<DataBeans> getPic() {
            return pic;
        }
    }

    /**
     * One media entry with type, value, cover URL and an int status that defaults to 0.
     */
    public static class DataBeans {
        private String type;
        private String value;
        private String cover_url;
        private int status;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getStatus() {
            return status;
        }
    }
}
