package com.symetix.xue.bean;

/**
 * 学习计划某时间段中的一项学习内容，字段同 StudyContent。
 */
public class StudyPlanItem extends StudyContent {
}
