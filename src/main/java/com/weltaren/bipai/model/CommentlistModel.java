/*
 * Holds a page of comments with a status, the list of comment entries and an extra object that
 * carries a count. The count is stored apart from the list, and nothing here ties it to the list's
 * size.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 评论列表返回
 */
public class CommentlistModel {
    private int status;
    private List<DataBean> data;
    /**
     * Stays null unless assigned, so chaining getExtra().getCount() needs a null check on extra.
     */
    private ExtraBean extra;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {
        private int count;

        public int getCount() {
            return count;
        }
    }

    public static class DataBean {
        private String avatar;
        private String nickname;
        private String create_time;
        private String content;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
