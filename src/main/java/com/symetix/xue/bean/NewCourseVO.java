package com.symetix.xue.bean;

/**
 * 首页新课（newCourse）的一项。调用方只把它作为列表元素类型传递，不读取字段。
 */
public class NewCourseVO {
}
