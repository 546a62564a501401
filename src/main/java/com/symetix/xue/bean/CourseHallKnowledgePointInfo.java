package com.symetix.xue.bean;

public class CourseHallKnowledgePointInfo implements java.io.Serializable {
}
