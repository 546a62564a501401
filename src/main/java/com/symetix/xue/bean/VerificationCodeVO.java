package com.symetix.xue.bean;

/**
 * 验证码VO
 */
public class VerificationCodeVO extends BaseVO {
}
