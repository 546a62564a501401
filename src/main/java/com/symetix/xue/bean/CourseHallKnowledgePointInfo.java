/*
 * Mutable container for one page of courses; setCourseList keeps the given ArrayList itself, so
 * appending to it later changes this object's list.
 */
package com.symetix.xue.bean;

import java.util.ArrayList;

/**
 * 课程大厅列表的一页：课程列表和下一页页码。
 */
public class CourseHallKnowledgePointInfo {

    private ArrayList<CourseInfo> courseList;
    private int page;

    public ArrayList<CourseInfo> getCourseList() {
        return courseList;
    }

    public void setCourseList(ArrayList<CourseInfo> courseList) {
        this.courseList = courseList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
