/*
 * One group in a study report: a sort key, rightCourse and myRight values, a group_id, and a
 * nested StudyReportPlan.
 */
package com.symetix.xue.bean;

public class StudyReportDetailItemInfo {
    /**
     * Kept as a string, so ordering by it compares text: "10" sorts before "9" unless it is parsed
     * to a number first.
     */
    private String sort;
    private String rightCourse;
    private String myRight;
    private String group_id;
    private StudyReportPlan plan;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getRightCourse() {
        return rightCourse;
    }

    public void setRightCourse(String rightCourse) {
        this.rightCourse = rightCourse;
    }

    public String getMyRight() {
        return myRight;
    }

    public void setMyRight(String myRight) {
        this.myRight = myRight;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public StudyReportPlan getPlan() {
        return plan;
    }

    public void setPlan(StudyReportPlan plan) {
        this.plan = plan;
    }

    /**
     * Prints the four string fields but not plan, so a logged item shows nothing of its nested
     * plan.
     */
    @Override
    public String toString() {
        return "StudyReportDetailItemInfo{" +
                "sort='" + sort + '\'' +
                ", rightCourse='" + rightCourse + '\'' +
                ", myRight='" + myRight + '\'' +
                ", group_id='" + group_id + '\'' +
                '}';
    }

}
