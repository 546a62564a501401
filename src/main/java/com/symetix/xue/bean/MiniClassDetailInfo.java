/*
 * Groups what a class detail needs into one serializable object: the teacher, the course and a
 * list of ExamPaperTopicInfo questions.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

public class MiniClassDetailInfo implements Serializable {

    private RecorededCourseTeacherInfo teacher;
    private CourseInfo course;
    /**
     * Null until set; getQuestion returns the same list reference that setQuestion stored, so
     * changes made through either side are shared.
     */
    private List<ExamPaperTopicInfo> question;

    public List<ExamPaperTopicInfo> getQuestion() {
        return question;
    }

    public void setQuestion(List<ExamPaperTopicInfo> question) {
        this.question = question;
    }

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
}
