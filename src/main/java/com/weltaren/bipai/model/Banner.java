/*
 * Mutable banner bean; BannerAdapter loads the image URL for each page and passes the whole bean
 * to its click listener.
 */
package com.weltaren.bipai.model;

/**
 * 首页轮播图
 */
public class Banner {
    private int id;
    private String imagurl;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public String getImagurl() {
        return imagurl;
    }

    public void setImagurl(String imagurl) {
        this.imagurl = imagurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
