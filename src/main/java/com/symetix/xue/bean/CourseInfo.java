package com.symetix.xue.bean;

public class CourseInfo implements java.io.Serializable {
}
