/*
 * Holds one group member's nickname and avatar URL as read-only strings.
 */
package com.symetix.xue.bean;

/**
 * 学习小组成员：昵称和头像地址
 */
public class Member {
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
