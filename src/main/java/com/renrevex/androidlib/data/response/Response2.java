package com.renrevex.androidlib.data.response;

/**
 * One HTTP reply: status code, content type and body text. A request that never got a reply keeps
 * code 0 and an empty body, so it is neither HTML nor JSON.
 */
public class Response2 {
    private int code = 0;
    private String contentType = "";
    private String body = "";

    public Response2() {
    }

    public Response2(int code, String contentType, String body) {
        this.code = code;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body == null ? "" : body;
    }

    public int getCode() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }

    /** A 2xx reply. */
    public boolean isOk() {
        return code >= 200 && code < 300;
    }

    public boolean isHtml() {
        return isOk() && contentType.toLowerCase().contains("text/html");
    }

    public boolean isJson() {
        return isOk() && contentType.toLowerCase().contains("json");
    }
}
