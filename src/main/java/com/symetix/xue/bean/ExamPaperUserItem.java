/*
 * Links one question of an attempt to its display label and its right-or-wrong result, and is
 * Serializable so it can travel inside ExamPaperUser.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 统计中的一题：题号名称（如 "3"、"3-1"）、题目和是否答对。
 */
public class ExamPaperUserItem implements Serializable {

    /**
     * Display text only, not an index; to get numbers, split on '-', so "3-1" gives 3 and 1.
     */
    private String name;
    private ExamPaperTopicInfo info;
    /** 是否答对 */
    private boolean current;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExamPaperTopicInfo getInfo() {
        return info;
    }

    public void setInfo(ExamPaperTopicInfo info) {
        this.info = info;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
