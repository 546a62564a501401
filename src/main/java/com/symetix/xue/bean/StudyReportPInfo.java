/*
 * Read-only id, title and study flag for one report item; unlike StudyContent it has no
 * content_id.
 */
package com.symetix.xue.bean;

/**
 * 学习报告中某计划的一项学习内容；isstudy 为 0 表示未学习。
 */
public class StudyReportPInfo {
    private String id;
    private String title;
    private int isstudy;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIsstudy() {
        return isstudy;
    }
}
