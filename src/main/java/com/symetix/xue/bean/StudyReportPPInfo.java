/*
 * Read-only holder for one plan in the learning report, with its items held as StudyReportPInfo
 * entries.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 学习报告（report）中的一个计划：id、标题、起止时间（秒级时间戳字符串），
 * complete 为 "1" 或 "2" 表示完成情况，study_content_list 为其学习内容。
 */
public class StudyReportPPInfo {
    private String id;
    private String title;
    private String start;
    private String end;
    /**
     * A string, so completion is checked by comparing text with "1" or "2". An absent value stays
     * null rather than defaulting to a number.
     */
    private String complete;
    private List<StudyReportPInfo> study_content_list;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getComplete() {
        return complete;
    }

    public List<StudyReportPInfo> getStudy_content_list() {
        return study_content_list;
    }
}
