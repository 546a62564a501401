/*
 * Mutable, serializable record of the logged-in user, holding identity, profile and binding names
 * alongside the token pair. Every field has a setter except username and avatar, which can only be
 * read. toString hides the token pair.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 登录用户信息（login、iknLogin、wxChat 等返回）。pid 为用户 id；ikneiname、wechatname 为绑定的
 * 合作账号名和微信昵称，未绑定时为空；token、refresh_token 为登录令牌。
 */
public class UserInfo implements Serializable {
    private String pid;
    private String username;
    private String nickname;
    private String phone;
    private String avatar;
    private String ikneiname;
    private String wechatname;
    /**
     * Serializable covers the tokens as well, so a serialized copy carries them even though
     * toString hides them.
     */
    private String token;
    /**
     * It is replaced separately from token through its own setter, so both must be updated
     * together when a new pair arrives.
     */
    private String refresh_token;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIkneiname() {
        return ikneiname;
    }

    public void setIkneiname(String ikneiname) {
        this.ikneiname = ikneiname;
    }

    public String getWechatname() {
        return wechatname;
    }

    public void setWechatname(String wechatname) {
        this.wechatname = wechatname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * 不输出令牌，日志中不会出现 token
     */
    @Override
    public String toString() {
        // Also leaves out phone, so the number stays out of logs.
        return "UserInfo{" +
                "pid='" + pid + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", ikneiname='" + ikneiname + '\'' +
                ", wechatname='" + wechatname + '\'' +
                '}';
    }
}
