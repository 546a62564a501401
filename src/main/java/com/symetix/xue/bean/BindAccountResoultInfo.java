/*
 * Response to an account bind: a status string plus one DataBean holding a pid, an access token, a
 * refresh token and two display names.
 */
package com.symetix.xue.bean;

/**
 * 绑定账号的返回，data 为绑定后的新令牌和账号信息。
 */
public class BindAccountResoultInfo {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Read-only holder with private fields and no constructor arguments or setters, so its values
     * can only come from reflection.
     */
    public static class DataBean {
        private String pid;
        private String token;
        private String refresh_token;
        private String ikneiname;
        private String wechatname;

        public String getPid() {
            return pid;
        }

        public String getToken() {
            return token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getIkneiname() {
            return ikneiname;
        }

        public String getWechatname() {
            return wechatname;
        }
    }
}
