package com.symetix.xue.bean;

/**
 * 名师详情页中的一门课程。
 */
public class FamouseTeacherCourse {
}
