/*
 * Carries a bare status code and info message, the same shape as Model but a separate type.
 */
package com.weltaren.bipai.model;

/**
 * 点赞返回
 */
public class LikeModel {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
