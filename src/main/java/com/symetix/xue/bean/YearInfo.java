/*
 * Holds a year label with its id as public mutable fields; the no-argument constructor leaves both
 * null.
 */
package com.symetix.xue.bean;

public class YearInfo {
    public String id;
    public String year;

    public YearInfo(String id,String year) {
        this.id=id;
        this.year=year;
    }
    public YearInfo() {

    }

    @Override
    public String toString() {
        return "YearInfo{" +
                "id='" + id + '\'' +
                ", year='" + year + '\'' +
                '}';
    }
}
