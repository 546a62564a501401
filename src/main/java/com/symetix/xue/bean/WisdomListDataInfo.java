/*
 * Holds one page of results: its page number and the MineClassCourseInfo entries on that page,
 * through plain setters and getters.
 */
package com.symetix.xue.bean;

import java.util.List;

public class WisdomListDataInfo {

    private int page;
    private List<MineClassCourseInfo> packageList;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPackageList(List<MineClassCourseInfo> packageList) {
        this.packageList = packageList;
    }

    public int getPage() {
        return page;
    }

    public List<MineClassCourseInfo> getPackageList() {
        return packageList;
    }
}
