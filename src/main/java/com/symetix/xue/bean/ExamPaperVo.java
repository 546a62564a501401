package com.symetix.xue.bean;

/**
 * 试卷题目接口的返回。
 */
public class ExamPaperVo extends BaseVO<ExamPaperTopicInfo> {
}
