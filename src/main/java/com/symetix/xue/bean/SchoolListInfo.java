/*
 * School id and name, read only through getters. The empty constructor leaves both null, while the
 * two-argument one sets them directly, for example for entries built in code.
 */
package com.symetix.xue.bean;

/**
 * 一所学校：id 和名称
 */
public class SchoolListInfo {
    private String id;
    private String school_name;

    public SchoolListInfo() {
    }

    public SchoolListInfo(String id, String school_name) {
        this.id = id;
        this.school_name = school_name;
    }

    public String getId() {
        return id;
    }

    public String getSchool_name() {
        return school_name;
    }

    @Override
    public String toString() {
        return "SchoolListInfo{" +
                "id='" + id + '\'' +
                ", school_name='" + school_name + '\'' +
                '}';
    }
}
