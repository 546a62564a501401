/*
 * Returns the MD5 hex of a string's UTF-8 bytes, treating null as the empty string.
 */
package com.symetix.xue.comm.util;

/**
 * 字符串的MD5（下载文件名用），32位小写十六进制
 */
public class MD5Utils {

    public static String getMD5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            return MD5.getMessageDigest(str.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Falls back to the platform's default charset, which can give a different hash for
            // non-ASCII text.
            return MD5.getMessageDigest(str.getBytes());
        }
    }
}
