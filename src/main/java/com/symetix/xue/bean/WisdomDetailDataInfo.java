/*
 * Pairs one WisdomDetailPackageInfo with a list of WisdomDetailListInfo entries, and prints both
 * through toString.
 */
package com.symetix.xue.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WisdomDetailDataInfo {

    /**
     * Gson maps this field to the JSON key "package", which is a Java keyword and so cannot be the
     * field name itself.
     */
    @SerializedName("package")
    private WisdomDetailPackageInfo packageX;
    private List<WisdomDetailListInfo> list;

    public void setPackageX(WisdomDetailPackageInfo packageX) {
        this.packageX = packageX;
    }

    public void setList(List<WisdomDetailListInfo> list) {
        this.list = list;
    }

    public WisdomDetailPackageInfo getPackageX() {
        return packageX;
    }

    public List<WisdomDetailListInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "WisdomDetailDataInfo{" +
                "packageX=" + packageX +
                ", list=" + list +
                '}';
    }
}
