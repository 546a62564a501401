package com.symetix.xue.bean;

public class FamouseTeacherCourse implements java.io.Serializable {
}
