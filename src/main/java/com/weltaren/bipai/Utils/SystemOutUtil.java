/*
 * Prints any object to standard output behind a fixed tag; a null argument throws
 * NullPointerException from toString.
 */
package com.weltaren.bipai.Utils;

/**
 *
 * 工具类
 */
public class SystemOutUtil {

    private static final boolean isRelease = false;
    private static final String APPLICATION_TAG = "HESVIT_WORK---->";

    public static void sysOut(Object object) {

            System.out.println(APPLICATION_TAG + object.toString());

    }
}
