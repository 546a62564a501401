/*
 * Top-level teacher detail response: a status string and a list of TeacherDetailDataInfo, each
 * holding a teacher and that teacher's courses.
 */
package com.symetix.xue.bean;

import java.util.List;

public class TeacherDetailInfo {

    private String status;
    private List<TeacherDetailDataInfo> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<TeacherDetailDataInfo> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<TeacherDetailDataInfo> getData() {
        return data;
    }
}
