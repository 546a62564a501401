package com.symetix.xue.bean;

/**
 * 往期学习计划（lastPlan）中的一项学习内容，字段同 StudyContent。
 */
public class StudyReportPassItem extends StudyContent {
}
