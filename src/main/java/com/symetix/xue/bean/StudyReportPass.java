/*
 * Study report period: start and end strings, an int study value and the StudyReportPassItem list
 * for that period, all printed by toString.
 */
package com.symetix.xue.bean;

import java.util.List;

public class StudyReportPass {

    private String start;
    private String end;
    /**
     * An int, so it reads 0 when never set.
     */
    private int study;
    /**
     * Null until set, and a for-each loop over a null list throws NullPointerException.
     */
    private List<StudyReportPassItem> study_content_list;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getStudy() {
        return study;
    }

    public void setStudy(int study) {
        this.study = study;
    }

    public List<StudyReportPassItem> getStudy_content_list() {
        return study_content_list;
    }

    public void setStudy_content_list(List<StudyReportPassItem> study_content_list) {
        this.study_content_list = study_content_list;
    }

    @Override
    public String toString() {
        return "StudyReportPass{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", study=" + study +
                ", study_content_list=" + study_content_list +
                '}';
    }
}
