/*
 * Read-only holder for one study item. StudyPlanItem and StudyReportPassItem extend it without
 * adding fields, so they share these getters.
 */
package com.symetix.xue.bean;

/**
 * 学习报告详情（planInfo）中计划的一项学习内容。content_id 为内容（学习码）id；isstudy 为 0 表示未学习。
 */
public class StudyContent {
    private String id;
    private String content_id;
    private String title;
    /**
     * An int, so a missing value reads as 0, the not-studied case.
     */
    private int isstudy;

    public String getId() {
        return id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getTitle() {
        return title;
    }

    public int getIsstudy() {
        return isstudy;
    }
}
