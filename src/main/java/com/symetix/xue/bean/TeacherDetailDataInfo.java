/*
 * Pairs one teacher with the list of TeacherDetailCourseInfo courses shown alongside them; both
 * start null and have plain accessors.
 */
package com.symetix.xue.bean;

import java.util.List;

public class TeacherDetailDataInfo {

    private RecorededCourseTeacherInfo teacher;
    private List<TeacherDetailCourseInfo> course;

    public void setTeacher(RecorededCourseTeacherInfo teacher) {
        this.teacher = teacher;
    }

    public void setCourse(List<TeacherDetailCourseInfo> course) {
        this.course = course;
    }

    public RecorededCourseTeacherInfo getTeacher() {
        return teacher;
    }

    public List<TeacherDetailCourseInfo> getCourse() {
        return course;
    }
}
