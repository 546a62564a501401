/*
 * Fixed string names for login, sign-out, modify and nickname events, each in a request, success
 * or state form.
 */
package com.symetix.xue.constant;

public class BroadCastConstant {
    public static final String LOGIN="login";//登陆界面
    public static final String GO_MINE_QUESTION="go_mine_question";//跳转我的提问
    public static final String SIGN_OUT="sign_out";//登出
    public static final String MODIFY="modify";//修改
    public static final String MODIFY_NICKNAME="modify_nickname";//修改昵称

    public static final String LOGIN_SUCCESS="login_success";//登陆成功
    /**
     * Its value differs from LOGIN_SUCCESS, so despite the matching comment the two strings never
     * compare equal.
     */
    public static final String LOGIN_SUCCESS_BY_KENEI="login_success_by_kenei";//登陆成功
    public static final String SIGN_OUT_SUCCESS="sign_out_success";//登出
    public static final String MODIFY_NICKNAME_SUCCESS="modify_nickname_success";//修改昵称

    public static final String LOGIN_STATE="login_state";//登陆状态
    public static final String SIGN_OUT_STATE="sign_out_state";//登出状态
}
