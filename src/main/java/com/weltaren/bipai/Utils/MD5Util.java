/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, and strips a
 * fixed set of ASCII and full-width punctuation from text.
 */
package com.weltaren.bipai.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * MD5 加密，以及搜索输入的特殊字符过滤
 */
public class MD5Util {

    /** 32 位小写十六进制 MD5 */
    public static String md5(String string) {
        try {
            // Both checked exceptions are rethrown unchecked; every Java platform must support MD5
            // and UTF-8, so these paths are not expected to run.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Integer.toHexString drops leading zeros, so bytes below 0x10 get a '0' pad; e.g.
                // 0x0A becomes "0a", keeping every byte at two characters.
                if ((b & 0xFF) < 0x10) hex.append('0');
                // Masking with 0xFF maps negative bytes to 128..255; without it, -1 would print as
                // ffffffff.
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** 去掉标点和特殊字符，只留下文字、字母、数字和空格 */
    public static String StringFilter(String str) throws PatternSyntaxException {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?\\\\\"~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_-]";
        // Matches are removed, not replaced by spaces, and then outer whitespace is trimmed; e.g.
        // "a,b。 " becomes "ab". A null str throws.
        return Pattern.compile(regEx).matcher(str).replaceAll("").trim();
    }
}
