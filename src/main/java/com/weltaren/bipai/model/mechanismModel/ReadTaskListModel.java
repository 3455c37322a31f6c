/*
 * Holds a list of entries with a status and an info message. Each entry has an id, a task_id, the
 * author's avatar and nickname, a title and a time. It has the same fields as CheckMarkModel's
 * entries minus description and media.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 作业批阅列表返回
 */
public class ReadTaskListModel {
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
         * Kept apart from id, so each row carries both its own identifier and the task's.
         */
        private String task_id;
        private String avatar;
        private String nickname;
        private String title;
        private String create_time;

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

        public String getCreate_time() {
            return create_time;
        }
    }
}
