/*
 * Holds a status string and a list of WisdomListDataInfo pages, exposed through plain setters and
 * getters that store and return the same list reference.
 */
package com.symetix.xue.bean;

import java.util.List;

public class WisdomComboListInfo {

    private String status;
    private List<WisdomListDataInfo> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<WisdomListDataInfo> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<WisdomListDataInfo> getData() {
        return data;
    }
}
