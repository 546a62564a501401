/*
 * Wraps a single DataBean rather than a list. Both levels are read-only and expose only getters.
 */
package com.symetix.xue.bean;

/**
 * 绑定手机（bindPhone）的返回：data 为一个对象，含新的 token 和 refresh_token
 */
public class User {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String refresh_token;

        public String getToken() {
            return token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }
    }
}
