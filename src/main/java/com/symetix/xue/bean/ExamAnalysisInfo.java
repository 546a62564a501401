/*
 * Holds a single analysis page URL with a getter and a setter.
 */
package com.symetix.xue.bean;

/**
 * 模考分析页面的地址。
 */
public class ExamAnalysisInfo {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
