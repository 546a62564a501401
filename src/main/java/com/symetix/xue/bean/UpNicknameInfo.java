/*
 * Holds only the token sent back after a nickname change, with no setter.
 */
package com.symetix.xue.bean;

/**
 * 修改昵称（saveNickname）后返回的新令牌
 */
public class UpNicknameInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
