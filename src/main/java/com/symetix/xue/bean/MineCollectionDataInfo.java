/*
 * One page of collection entries: a page number and a list of MineCollectionListInfo.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

public class MineCollectionDataInfo implements Serializable {
    private int page;

    /**
     * The field is named List, the same as the type; setList assigns it without this because its
     * parameter differs in case.
     */
    private List<MineCollectionListInfo> List;

    public void setPage(int page) {
        this.page = page;
    }

    public void setList(List<MineCollectionListInfo> list) {
        List = list;
    }

    public int getPage() {
        return page;
    }

    public List<MineCollectionListInfo> getList() {
        return List;
    }
}
