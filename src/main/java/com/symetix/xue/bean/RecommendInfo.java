/*
 * Mutable wrapper around one page of results. page is write-only here, so paging state must be
 * tracked by the caller. count and courseList are read and replaced through their accessors.
 */
package com.symetix.xue.bean;

import java.util.ArrayList;

/**
 * 首页推荐（recommend）和搜索（getSearch）结果：页码 page、总数 count 和课程列表
 */
public class RecommendInfo {
    private int page;
    private int count;
    /**
     * Declared as a concrete ArrayList, so the setter accepts no other List type.
     */
    private ArrayList<RecommendChildInfo> courseList;

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<RecommendChildInfo> getCourseList() {
        return courseList;
    }

    public void setCourseList(ArrayList<RecommendChildInfo> courseList) {
        this.courseList = courseList;
    }

    /**
     * Embeds each item's own short toString for the list.
     */
    @Override
    public String toString() {
        return "RecommendInfo{" +
                "page=" + page +
                ", count=" + count +
                ", courseList=" + courseList +
                '}';
    }
}
