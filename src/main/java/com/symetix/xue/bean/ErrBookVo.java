package com.symetix.xue.bean;

/**
 * 错题本接口的返回。
 */
public class ErrBookVo extends BaseVO<ErrBookData> {
}
