/*
 * Read-only top-level response; getData returns null unless data was set, so check it before
 * iterating.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 学习码（易学贴）接口的返回：状态、提示和课程数据。
 */
public class AynchronousCourseInfo {

    private String status;
    private String msg;
    private List<AynchronousCourseDataInfo> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<AynchronousCourseDataInfo> getData() {
        return data;
    }
}
