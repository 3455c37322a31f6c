/*
 * Holds profile detail in a data object, without a status or info.
 */
package com.weltaren.bipai.model;

/**
 * 个人信息返回
 */
public class UserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nickname;
        private String signature;
        /**
         * An int that reads as 0 when unset.
         */
        private int sex;
        /**
         * Typed as Object, so a caller must check its runtime type before casting it.
         */
        private Object birthday;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public int getSex() {
            return sex;
        }

        public Object getBirthday() {
            return birthday;
        }
    }
}
