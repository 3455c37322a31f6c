/*
 * Wraps the signed-in user's profile in a single data object next to a status and an info message.
 * The profile holds a uid, avatar, nickname, a signature string and a list of strings named sig.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 登录返回
 */
public class LoginModel {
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
        private String uid;
        private String avatar;
        private String nickname;
        private String signature;
        /**
         * A list, distinct from the single signature string above; SigModel carries a list under
         * the same name.
         */
        private List<String> sig;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public List<String> getSig() {
            return sig;
        }
    }
}
