package com.symetix.xue.constant;

/**
 * Course types are strings, so compare them with equals(), not ==.
 */
public class CourseTypeConstant {

    // 课程类型 1录播 2小班面授 3模考 4智慧套餐

    /* 录播课程*/
    public static final String RECOURDED_COURSE = "1";

    /* 小班面授*/
    public static final String MINI_CLASS = "2";

    /*模考*/
    public static final String PAGER = "3";

    /*智慧套餐*/
    public static final String WISDOM_PACKAGE = "4";
}
