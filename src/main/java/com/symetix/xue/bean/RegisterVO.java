/*
 * Holds only the token from a successful registration reply, with no setter.
 */
package com.symetix.xue.bean;

/**
 * 注册（register）成功后返回的登录令牌
 */
public class RegisterVO {
    private String token;

    public String getToken() {
        return token;
    }
}
