/*
 * Read-only holder for one period of a plan, grouping its items as StudyPlanItem entries.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 学习计划（getPlanInfo）的一个时间段：起止时间（秒级时间戳字符串），status 为 0 表示未完成，
 * study_content_list 为该时间段的学习内容。
 */
public class StudyPlanInfo {
    private String start;
    private String end;
    /**
     * An int, so a missing status reads as 0, which counts as unfinished.
     */
    private int status;
    private List<StudyPlanItem> study_content_list;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getStatus() {
        return status;
    }

    public List<StudyPlanItem> getStudy_content_list() {
        return study_content_list;
    }
}
