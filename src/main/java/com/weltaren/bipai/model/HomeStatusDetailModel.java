/*
 * Holds one post's full detail in a single data object, with a status and info, rather than a
 * list. The post has fields the feed lists lack, such as deadline, tag name and int flags for own
 * work and task completion. Its media items use a PicBean class nested inside DataBean. Every
 * field is read-only through getters, so a change in like state has no setter to record it here.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 动态详情返回
 */
public class HomeStatusDetailModel {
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
        private String id;
        private String avatar;
        private String nickname;
        private String title;
        private String description;
        private String create_time;
        private String deadline;
        private String tag_name;
        /**
         * These three int flags read as 0 when unset.
         */
        private int is_mywork;
        private int is_like;
        private int is_done_task;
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

        public String getDeadline() {
            return deadline;
        }

        public String getTag_name() {
            return tag_name;
        }

        public int getIs_mywork() {
            return is_mywork;
        }

        public int getIs_like() {
            return is_like;
        }

        public int getIs_done_task() {
            return is_done_task;
        }

        public List<PicBean> getPic() {
            return pic;
        }

        /**
         * Has the same fields as ClassGroupStatusModel.DataBeans but is a distinct type, so a list
         * of one cannot be assigned to a list of the other without conversion.
         */
        public static class PicBean {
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
}
