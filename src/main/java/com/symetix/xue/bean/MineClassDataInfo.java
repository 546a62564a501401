/*
 * One page of course results: the page number and the MineClassCourseInfo entries on it.
 */
package com.symetix.xue.bean;

import java.util.List;

public class MineClassDataInfo {

    /**
     * Stays 0 when never set, which a caller cannot tell apart from an explicit page 0.
     */
    private int page;
    private List<MineClassCourseInfo> courseList;

    public void setPage(int page) {
        this.page = page;
    }

    public void setCourseList(List<MineClassCourseInfo> courseList) {
        this.courseList = courseList;
    }

    public int getPage() {
        return page;
    }

    public List<MineClassCourseInfo> getCourseList() {
        return courseList;
    }

    @Override
    public String toString() {
        return "MineClassDataInfo{" +
                "page=" + page +
                ", courseList=" + courseList +
                '}';
    }
}
