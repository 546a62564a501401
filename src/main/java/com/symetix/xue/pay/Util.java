/*
 * Sends a blocking HTTP POST with an XML body and returns the response bytes. Each failure path
 * returns an empty array rather than null or an exception: bad arguments, a non-200 status, or an
 * exception. The connection is disconnected in finally whenever one was opened.
 */
package com.symetix.xue.pay;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付统一下单用的网络工具。
 */
public class Util {

    private static final String TAG = "pay.Util";

    /**
     * POST entity 到 url，返回应答正文；失败时返回空数组(调用方按字符串解析，得到空结果)。
     * entity 是按字节转成的 ISO8859-1 字符串(每个字符一个字节)，所以按 ISO8859-1 取回原字节发送。
     */
    public static byte[] httpPost(String url, String entity) {
        // A null or empty url, or a null entity, returns at once. An empty entity string is still
        // posted.
        if (url == null || url.length() == 0 || entity == null) {
            return new byte[0];
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, so a stalled server can hold the calling thread for
            // about 20 seconds. The call blocks, so it must not run on Android's main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // 统一下单的请求体是 XML
            conn.setRequestProperty("Content-Type", "text/xml");
            byte[] data = entity.getBytes("ISO8859-1");
            // Fixed-length mode sends a Content-Length header and streams the body instead of
            // buffering it inside the connection.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status but 200 counts as failure, including other 2xx codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "httpPost fail, status = " + conn.getResponseCode());
                return new byte[0];
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads 1 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "httpPost exception, e = " + e.getMessage());
            return new byte[0];
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
