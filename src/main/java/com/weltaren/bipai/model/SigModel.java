/*
 * Holds only a data object whose one field is a list of strings named sig, with no status or info.
 */
package com.weltaren.bipai.model;

import java.util.List;

/**
 * 聊天签名返回
 */
public class SigModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> sig;

        public List<String> getSig() {
            return sig;
        }
    }
}
