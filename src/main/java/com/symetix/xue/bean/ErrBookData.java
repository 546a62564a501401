/*
 * Holds one page of the mistake book: the entries in courseList and the page number to ask for
 * next, both read-only.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 错题本的一页：错题列表和下一页页码。
 */
public class ErrBookData {

    private int page;
    private List<ErrBook> courseList;

    public int getPage() {
        return page;
    }

    public List<ErrBook> getCourseList() {
        return courseList;
    }
}
