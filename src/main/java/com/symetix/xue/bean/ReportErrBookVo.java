package com.symetix.xue.bean;

/**
 * 学习计划错题本（errorList）的返回：data 中是 ErrBook
 */
public class ReportErrBookVo extends BaseVO<ErrBook> {
}
