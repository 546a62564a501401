/*
 * Province entry with public id and name strings; the no-arg constructor leaves both null for code
 * that assigns the fields directly.
 */
package com.symetix.xue.bean;

public class ProvinceInfo {

    public String id;
    public String name;

    public ProvinceInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ProvinceInfo() {
    }

    @Override
    public String toString() {
        return "ProvinceInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
