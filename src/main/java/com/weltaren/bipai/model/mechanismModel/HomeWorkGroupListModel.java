/*
 * Holds a list of assignments with a status and an info message. Each entry carries both an id and
 * a task_id, text, tag and group names, and a deadline string. It also has a cover image with its
 * own pic_type and three int fields: a completion count and two flags. All three read as 0 when
 * unset.
 */
package com.weltaren.bipai.model.mechanismModel;

import java.util.List;

/**
 * 作业列表返回
 */
public class HomeWorkGroupListModel {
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
        private String task_id;
        private String title;
        private String description;
        private String tag_name;
        private String group_name;
        /**
         * A string, so comparing it with the current time needs parsing first.
         */
        private String deadline;
        /**
         * Describes the single cover image, unlike the PicBean classes, which pair a type with
         * each media item.
         */
        private String pic_type;
        private String cover_url;
        private int complete_num;
        private int is_done_task;
        private int is_end;

        public String getId() {
            return id;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getPic_type() {
            return pic_type;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getComplete_num() {
            return complete_num;
        }

        public int getIs_done_task() {
            return is_done_task;
        }

        public int getIs_end() {
            return is_end;
        }
    }
}
