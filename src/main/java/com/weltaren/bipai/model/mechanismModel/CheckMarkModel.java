/*
 * Holds a list of works with a status and an info message. Each entry pairs its own id with a
 * task_id and carries author, text, time and media entries. Its PicBean holds only a type and a
 * cover URL, without the value or status found in the other media classes.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 作业打分列表返回
 */
public class CheckMarkModel {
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
        /**
         * Kept apart from id, so an entry carries two identifiers: its own and the task's.
         */
        private String task_id;
        private String avatar;
        private String nickname;
        private String title;
        private String description;
        private String create_time;
        private List<PicBean> pic;

        public String getId() {
            return id;
        }

        public String getTask_id() {
            return task_id;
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

        public List<PicBean> getPic() {
            return pic;
        }

        /**
         * A separate type from the other PicBean classes, so their lists are not interchangeable.
         */
        public static class PicBean {
            private String type;
            private String cover_url;

            public String getType() {
                return type;
            }

            public String getCover_url() {
                return cover_url;
            }
        }
    }
}
