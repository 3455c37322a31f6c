/*
 * Holds only a data object with one token string, reached as getData().getToken() after checking
 * data for null.
 */
package com.weltaren.bipai.model;

/**
 * 上传凭证返回
 */
public class TokenModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
