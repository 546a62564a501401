/*
 * Read-only pair of subject id and name. toString prints both, which helps when a subject list is
 * logged.
 */
package com.symetix.xue.bean;

/**
 * 科目：id 和名称
 */
public class SubjectVO {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "SubjectVO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
