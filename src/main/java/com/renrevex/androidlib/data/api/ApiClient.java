/*
 * Posts URL-encoded forms to the API and wraps the status, content type and body in a Response2.
 * init copies the host's application context, key and token into the single shared instance.
 * request reads them under the same lock, builds the common parameters in a fixed order, signs
 * that string with DXHEnc and the token, then appends the sign and the caller's own parameters
 * before post sends the body. An IOException anywhere along the way gives an empty Response2 with
 * code 0 instead of an exception.
 */
package com.renrevex.androidlib.data.api;

import android.content.Context;

import com.renrevex.androidlib.data.IDXHConfig;
import com.renrevex.androidlib.data.response.Response2;
import com.renrevex.androidlib.utils.CommonUtils2;
import com.renrevex.androidlib.utils.LogUtils;
import com.renrevex.enc.DXHEnc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求: posts form data to the API with the host app's key and token, signed the same way as
 * the query page URL. Calls block, so they run off the main thread.
 */
public class ApiClient {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile ApiClient INSTANCE = null;

    /**
     * Written by init and read by isConfigured and request, always while holding this instance's
     * lock.
     */
    private Context context = null;
    private String appKey = "";
    private String token = "";

    public static ApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiClient();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Takes the key and token the host has loaded; call it after the host read its config.
     */
    public static <T extends Context & IDXHConfig> void init(T host) {
        ApiClient client = getInstance();
        // Locks the same object that request and isConfigured lock, so a request never sees a new
        // key paired with an old token.
        synchronized (client) {
            client.context = host.getApplicationContext();
            // A null key or token is kept as empty, which isConfigured reports as not configured.
            client.appKey = host.getAppKey() == null ? "" : host.getAppKey();
            client.token = host.getToken() == null ? "" : host.getToken();
        }
    }

    /** True when init gave both a key and a token. */
    public synchronized boolean isConfigured() {
        return appKey.length() > 0 && token.length() > 0;
    }

    /**
     * Posts postParams plus the common parameters. auth stands in for the post data in the signed
     * string, so large values (an image) are not signed in full.
     */
    public Response2 request(String url, Map<String, String> postParams, String auth, String pageType) {
        String signed;
        String sign;
        try {
            // Insertion order is kept, so the signed string always lists the common parameters in
            // this order, and the same string starts the body.
            Map<String, String> common = new LinkedHashMap<String, String>();
            synchronized (this) {
                common.put("appkey", appKey);
                common.put("token", token);
                common.put("deviceId", context == null ? "" : CommonUtils2.getDeviceId(context));
                common.put("version", "V1.1");
                common.put("timeStamp", System.currentTimeMillis() + "");
                common.put("plat", "android");
                common.put("pageType", pageType);
                common.put("auth", auth);
                // Example with key k, token t and auth a:
                // "appkey=k&token=t&deviceId=...&version=V1.1&timeStamp=...&plat=android&pageType=...&auth=a",
                // with each value URL-encoded; a null pageType or auth becomes empty.
                signed = join(common);
                sign = DXHEnc.encodeSDK(context, signed, token);
            }
            // postParams follow the sign and are not part of the signed string.
            StringBuilder body = new StringBuilder(signed).append("&sign=").append(encode(sign));
            if (postParams != null && !postParams.isEmpty()) {
                body.append('&').append(join(postParams));
            }
            return post(url, body.toString());
        } catch (IOException e) {
            LogUtils.debug("request failed: " + url + " " + e);
            return new Response2();
        }
    }

    private Response2 post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is counted in UTF-8 bytes, not characters, because fixed-length streaming
            // must match exactly what is written.
            byte[] data = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Replies of 400 and above carry their body on the error stream, since getInputStream
            // throws for them.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response2(code, conn.getContentType(), read(in, charsetOf(conn.getContentType())));
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in, String charset) throws IOException {
        // getErrorStream can give null when the server sent no body.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(charset);
        } finally {
            in.close();
        }
    }

    /** The charset named in the content type, UTF-8 when none is named. */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    // For example "text/html; charset=\"GBK\"" gives GBK, with the quotes around
                    // the name dropped.
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    /**
     * Encodes each key and value and joins them as k1=v1&k2=v2 in the map's iteration order; an
     * empty map gives "".
     */
    private static String join(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> en : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(en.getKey())).append('=').append(encode(en.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
