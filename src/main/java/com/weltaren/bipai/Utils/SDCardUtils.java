/*
 * Makes sure a directory path exists, creating any missing parent directories.
 */
package com.weltaren.bipai.Utils;

import java.io.File;

/**
 * 存储目录工具
 */
public class SDCardUtils {

    /** 创建目录（含上级目录） */
    public static void makeRootDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
