/*
 * Top-level response pairing a status string with a list of MineClassDataInfo pages, each of which
 * carries its own page number and course list.
 */
package com.symetix.xue.bean;

import java.util.List;

public class MineClassInfo {
    private List<MineClassDataInfo> data;
    private String status;

    public void setData(List<MineClassDataInfo> data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<MineClassDataInfo> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
