/*
 * String helpers. Blank checks treat whitespace as empty. Decimal strings have their trailing
 * zeros trimmed. Scanned code text is parsed by reading a query parameter, with the last path
 * segment as a fallback. The code-type check builds on the code extraction.
 */
package com.symetix.xue.comm.util;

import android.net.Uri;

/**
 * 字符串工具：判空、价格去零、二维码内容解析
 */
public class StringUtil {

    public static final String EMPTY = "";

    /** null、空串或只有空白都算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 除了isEmpty的情况，字符串"null"也算空（服务端有时这样返回） */
    public static boolean isNullOrEmpty(String str) {
        // The value is trimmed before comparing, so " NULL " also counts as empty.
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 去掉小数末尾多余的0，没有小数了再去掉小数点：8.50 -> 8.5，8.00 -> 8，80 -> 80
     */
    public static String splitDoubleZero(String number) {
        if (isEmpty(number)) {
            return number;
        }
        String str = number.trim();
        if (!str.contains(".")) {
            return str;
        }
        // Runs only when a dot exists, so whole numbers such as "80" keep their zeros. The loop
        // stops at the dot, so "10.0" becomes "10." and then "10".
        while (str.endsWith("0")) {
            str = str.substring(0, str.length() - 1);
        }
        if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 加入小组二维码：...?m=Group&c=Student&a=addGroup&id=小组ID
     */
    public static String getGroupID(String text) {
        return getQueryValue(text, "id");
    }

    /**
     * 课本二维码的ID：链接中的id参数，没有id参数时取链接最后一段
     */
    public static String getQrCodeID(String content) {
        // The fallback applies both when the id parameter is missing and when it is blank.
        String id = getQueryValue(content, "id");
        if (isEmpty(id)) {
            id = getLastSegment(content);
        }
        return id;
    }

    /**
     * 易学码：code参数，没有时取链接最后一段
     */
    public static String getEasyStudyCode(String content) {
        String code = getQueryValue(content, "code");
        if (isEmpty(code)) {
            code = getLastSegment(content);
        }
        return code;
    }

    /**
     * 易学码类型：N开头的码为激活码"a"，S开头的码为学习码"s"，其他返回""
     */
    public static String getEasyStudyType(String content) {
        String code = getEasyStudyCode(content);
        if (isEmpty(code)) {
            return EMPTY;
        }
        // Only the first character is checked, case-insensitively, so "n123" also counts as an
        // activation code.
        char first = Character.toUpperCase(code.charAt(0));
        if (first == 'N') {
            return "a";
        } else if (first == 'S') {
            return "s";
        }
        return EMPTY;
    }

    /**
     * Searches for name=value in the text after the first '?', or in the whole string when there
     * is no '?'. Anything after '#' is dropped. The first exact key match wins, and its value is
     * URL-decoded and trimmed. For example, "p?m=Group&id=12%20" with "id" gives "12". Pairs
     * without '=' or with an empty key are skipped, and no match gives "".
     */
    private static String getQueryValue(String url, String name) {
        if (isEmpty(url)) {
            return EMPTY;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return Uri.decode(pair.substring(eq + 1)).trim();
            }
        }
        return EMPTY;
    }

    /**
     * Drops the query and any trailing slashes, then returns the text after the last slash. For
     * example, "host/book/ABC/?x=1" gives "ABC". Text with no slash is returned whole after
     * trimming.
     */
    private static String getLastSegment(String url) {
        if (isEmpty(url)) {
            return EMPTY;
        }
        String str = url.trim();
        int cut = str.indexOf('?');
        if (cut >= 0) {
            str = str.substring(0, cut);
        }
        while (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        int slash = str.lastIndexOf('/');
        return slash >= 0 ? str.substring(slash + 1) : str;
    }
}
