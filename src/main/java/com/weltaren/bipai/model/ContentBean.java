/*
 * Describes one item of posted content with a type, a value and a cover URL. Unlike the response
 * classes, every field has a setter, so callers fill it field by field.
 */
package com.weltaren.bipai.model;

/**
 * 发布内容的一项（txt/pic/video/audio），以 json 提交
 */
public class ContentBean {
    private String type;
    private String value;
    private String cover_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
