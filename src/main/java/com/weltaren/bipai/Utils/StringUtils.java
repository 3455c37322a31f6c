package com.weltaren.bipai.Utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 非 null 且不全是空白 */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
