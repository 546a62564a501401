/*
 * Pairs a grade id with its display name, both read-only strings.
 */
package com.symetix.xue.bean;

/**
 * 年级。
 */
public class GradeVO {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
