/*
 * Carries a study plan's title and its start and end bounds as strings, read only through getters.
 */
package com.symetix.xue.bean;

/**
 * 学习计划的基本信息：标题，起止时间（秒级时间戳字符串）
 */
public class PlanBaseInfo {
    private String title;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
