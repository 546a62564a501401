/*
 * Result of scanning an activation code, held as four strings: an end time, an activated marker, a
 * cellphone number and the code itself.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

public class ScanActiveCodeInfo implements Serializable{

    /**
     * Kept as raw text, so any ordering or comparison as a time has to parse it first.
     */
    private String endtime;
    private String activated;
    private String cellphone;
    private String coding;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getActivated() {
        return activated;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCoding() {
        return coding;
    }
    /**
     * Prints all four fields in quotes, in declaration order.
     */
    @Override
    public String toString() {
        return "ScanActiveCodeInfo{" +
                "endtime='" + endtime + '\'' +
                ", activated='" + activated + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", coding='" + coding + '\'' +
                '}';
    }
}
