/*
 * One page of papers: the page number and the MineClassQuestionInfo entries on it, with toString
 * printing both.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declared Serializable, so serializing it also needs paperList's runtime list and its elements to
 * be serializable.
 */
public class MineQuestionDataInfo implements Serializable {
    private int page;
    private List<MineClassQuestionInfo> paperList;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPaperList(List<MineClassQuestionInfo> paperList) {
        this.paperList = paperList;
    }

    public int getPage() {
        return page;
    }

    public List<MineClassQuestionInfo> getPaperList() {
        return paperList;
    }

    @Override
    public String toString() {
        return "MineQuestionDataInfo{" +
                "page=" + page +
                ", paperList=" + paperList +
                '}';
    }

}
