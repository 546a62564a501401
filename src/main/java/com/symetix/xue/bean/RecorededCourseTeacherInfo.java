/*
 * Mutable teacher record that implements Serializable so it can be passed whole through Java
 * serialization. Every field is a string, including the student count, and words is the only field
 * with a getter but no setter.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 课程详情和名师详情中的老师信息。num 为学生人数，words 为老师寄语，summary 为简介，
 * description 为详细介绍（html）。
 */
public class RecorededCourseTeacherInfo implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String subject;
    /**
     * A string, so sorting or adding up student counts needs parsing first, and a null value must
     * be allowed for.
     */
    private String num;
    private String words;
    private String summary;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getWords() {
        return words;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Leaves out avatar, words, summary and the html description, so long text stays out of log
     * lines.
     */
    @Override
    public String toString() {
        return "RecorededCourseTeacherInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", subject='" + subject + '\'' +
                ", num='" + num + '\'' +
                '}';
    }
}
