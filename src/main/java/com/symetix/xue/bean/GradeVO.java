package com.symetix.xue.bean;

public class GradeVO implements java.io.Serializable {
}
