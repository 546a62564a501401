/*
 * Parses the raw payment result into its resultStatus, result and memo values, each taken from
 * between braces. The constructor does all the parsing once, and a null or empty input leaves
 * every field null.
 */
package com.symetix.xue.pay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，格式为 resultStatus={9000};memo={...};result={...}，
 * 各段以 ";" 分隔，值在大括号内(值里可以含 ";"，如 result 中的签名串)。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * 取 key={...} 中大括号里的值：从 "key={" 之后到下一个 "};" 或串尾的 "}" 为止。
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // The key must sit at the very start or right after a ';', so "result" never matches
        // inside "resultStatus". For example, in "resultStatus={9000};result={ok}" the key result
        // finds index 19, the ';' before it.
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        // Moves start from the match (0 or the ';') to the first character of the value.
        start = content.indexOf(prefix, start) + prefix.length();
        // Searching for "};" lets a ';' inside a value pass. The last field has no following ';',
        // so it falls back to the final '}'.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf('}');
        }
        // If that fallback '}' lies before start, as with an unclosed last value, the result is
        // null instead of a reversed substring.
        return end >= start ? content.substring(start, end) : null;
    }

    @Override
    public String toString() {
        // Rebuilds the key={value} form with memo before result, and null fields print as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
