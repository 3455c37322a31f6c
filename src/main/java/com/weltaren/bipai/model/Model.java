/*
 * Holds only a status code and an info message, with getters and no setters.
 */
package com.weltaren.bipai.model;

/**
 * 通用返回
 */
public class Model {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
