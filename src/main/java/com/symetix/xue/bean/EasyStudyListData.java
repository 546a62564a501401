/*
 * Wraps the study-sheet list reply: a status string plus the pages as EasyStudyContentInfo, read
 * through getters only.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 易学贴列表接口的返回。
 */
public class EasyStudyListData {

    private String status;
    private List<EasyStudyContentInfo> data;

    public String getStatus() {
        return status;
    }

    public List<EasyStudyContentInfo> getData() {
        return data;
    }
}
