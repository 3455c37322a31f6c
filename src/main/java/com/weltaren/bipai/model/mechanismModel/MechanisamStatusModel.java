/*
 * Holds a feed of posts with a status and an info message. Each post carries author, text, time,
 * group name, comment and like counts, a tag id, two int timestamps and media items. As in
 * ClassGroupStatusModel, likes and is_like are the only fields with setters, so they are the only
 * values that can be changed on a post after it is built. Its PicBean adds a room_id that the
 * other media classes lack.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 动态列表返回
 */
public class MechanisamStatusModel {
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
        private String avatar;
        private String nickname;
        private String title;
        private String description;
        private String create_time;
        private String group_name;
        /**
         * Comments and likes are strings, so updating a count means parsing it and passing the
         * result back to setLikes as text.
         */
        private String comments;
        private String likes;
        private int is_like;
        private int tag_id;
        /**
         * Stored as int, whose maximum is 2147483647. A seconds-based value such as 1600000000
         * fits, while a millisecond value such as 1600000000000 would not.
         */
        private int create_timestamp;
        private int update_timestamp;
        private List<PicBean> pic;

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

        public String getGroup_name() {
            return group_name;
        }

        public String getComments() {
            return comments;
        }

        public String getLikes() {
            return likes;
        }

        /**
         * Paired with setIs_like; these two setters are the only mutators in this class.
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

        public int getTag_id() {
            return tag_id;
        }

        public int getCreate_timestamp() {
            return create_timestamp;
        }

        public int getUpdate_timestamp() {
            return update_timestamp;
        }

        public List<PicBean> getPic() {
            return pic;
        }

        public static class PicBean {
            private String type;
            private String value;
            private String cover_url;
            /**
             * Present only on this media class among the PicBean types.
             */
            private String room_id;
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

            public String getRoom_id() {
                return room_id;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
