/*
 * Plain holder for an image URL with its integer width and height.
 */
package com.weltaren.bipai.model;

public class PhotoInfo {
    public int w;
    public int h;
    public String url;
}
