package com.symetix.xue.bean;

/**
 * 学习计划某时间段中的一项学习内容。content_id 为内容（学习码）id；isstudy 为 0 表示未学习。
 */
public class StudyPlanItem {
    private String id;
    private String content_id;
    private String title;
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
