/*
 * Reads only an image file's header to report its pixel width and height, without allocating a
 * bitmap.
 */
package com.weltaren.bipai.Utils;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

    /** 只读取图片文件的宽高，不解码像素：{宽, 高} */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds the returned bitmap is null and the sizes land in options; if
        // the file cannot be decoded, both values are -1.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
