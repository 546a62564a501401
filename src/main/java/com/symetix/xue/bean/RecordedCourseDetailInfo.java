/*
 * Gathers a recorded course's details into one BaseVO: the course, its teacher and a
 * LessionListInfo holding the lessons.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * Serializable, so writing an instance out needs course and teacher to be serializable too;
 * LessionListInfo already declares Serializable.
 */
public class RecordedCourseDetailInfo extends BaseVO implements Serializable {

    private CourseInfo course;
    private RecorededCourseTeacherInfo teacher;
    private LessionListInfo lessionList;

    public CourseInfo getCourse() {
        return course;
    }

    public void setCourse(CourseInfo course) {
        this.course = course;
    }

    public RecorededCourseTeacherInfo getTeacher() {
        return teacher;
    }

    public void setTeacher(RecorededCourseTeacherInfo teacher) {
        this.teacher = teacher;
    }

    public LessionListInfo getLessionList() {
        return lessionList;
    }

    public void setLessionList(LessionListInfo lessionList) {
        this.lessionList = lessionList;
    }
}
