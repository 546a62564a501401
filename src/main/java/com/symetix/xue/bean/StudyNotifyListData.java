/*
 * Row of a study notification list: a title, three lesson counters and a created string, plus a
 * public type field.
 */
package com.symetix.xue.bean;

/**
 * 学习报告通知
 */
public class StudyNotifyListData {
    private String title;
    private int lesson_count;
    private int learn_count;
    private int learn_over;
    private String created;
    /**
     * Public and set by neither constructor nor shown in toString, so it stays 0 unless a caller
     * assigns it directly; for example new StudyNotifyListData("t", 10, 4, 2, "c") yields type 0.
     */
    public int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLesson_count() {
        return lesson_count;
    }

    public void setLesson_count(int lesson_count) {
        this.lesson_count = lesson_count;
    }

    public int getLearn_count() {
        return learn_count;
    }

    public void setLearn_count(int learn_count) {
        this.learn_count = learn_count;
    }

    public int getLearn_over() {
        return learn_over;
    }

    public void setLearn_over(int learn_over) {
        this.learn_over = learn_over;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Copies the five values as given with no range checks, so learn_count or learn_over may
     * exceed lesson_count.
     */
    public StudyNotifyListData(String title, int lesson_count, int learn_count, int learn_over, String created) {
        this.title = title;
        this.lesson_count = lesson_count;
        this.learn_count = learn_count;
        this.learn_over = learn_over;
        this.created = created;
    }

    /**
     * Leaves the strings null and the counters 0 for setter-based filling.
     */
    public StudyNotifyListData() {
    }

    @Override
    public String toString() {
        return "StudyNotifyListData{" +
                "title='" + title + '\'' +
                ", lesson_count='" + lesson_count + '\'' +
                ", learn_count='" + learn_count + '\'' +
                ", learn_over='" + learn_over + '\'' +
                ", created='" + created + '\'' +
                '}';
    }
}
