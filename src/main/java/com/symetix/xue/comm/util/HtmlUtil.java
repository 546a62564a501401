/*
 * Prepares question HTML for display. It wraps a fragment in a full page and uses one regex to
 * find every quoted http or https image src. That regex either queues downloads or points
 * already-downloaded images at local files. Because downloadImgFromHtml and getHtmlWithLocal share
 * the same pattern, the URLs that get downloaded are exactly the ones that later get rewritten.
 */
package com.symetix.xue.comm.util;

import com.symetix.xue.comm.download.ImageDownloader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 试题html处理：补全页面、下载其中的图片、把图片换成本地文件
 */
public class HtmlUtil {

    /**
     * Group 1 is the img tag up to and including the opening quote, group 2 is the URL, and group
     * 3 is the closing quote. Relative, data or unquoted sources do not match and stay as written.
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "(<img\\b[^>]*?\\bsrc\\s*=\\s*[\"'])(https?://[^\"']+)([\"'])", Pattern.CASE_INSENSITIVE);

    /**
     * 把题目内容包成完整的html页面：utf-8、适配屏宽、图片不超过屏宽
     */
    public static String getHtml(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }

    /**
     * 已下载到本地的图片地址换成本地文件，没有下载的保持网络地址
     */
    public static String getHtmlWithLocal(String html) {
        if (StringUtil.isEmpty(html)) {
            return html;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String url = matcher.group(2);
            String src = ImageDownloader.hasLocal(url) ? "file://" + ImageDownloader.getFilePath(url) : url;
            // quoteReplacement is needed because a URL or path containing $ or \ would otherwise
            // be read by appendReplacement as a group reference or an escape.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + src + matcher.group(3)));
        }
        // appendTail copies the text after the last match. Without it, everything after the final
        // image would be lost.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 下载html中所有网络图片（离线缓存试题时调用）
     */
    public static void downloadImgFromHtml(String html) {
        if (StringUtil.isEmpty(html)) {
            return;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            ImageDownloader.downloadImage(matcher.group(2));
        }
    }
}
