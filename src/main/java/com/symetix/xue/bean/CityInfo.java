/*
 * A city as two public strings, set by the constructor and changeable afterwards.
 */
package com.symetix.xue.bean;

/**
 * 城市：公开字段 id 和 name，与 ProvinceInfo 相同。
 */
public class CityInfo {

    public String id;
    public String name;

    public CityInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes.
        return "CityInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
