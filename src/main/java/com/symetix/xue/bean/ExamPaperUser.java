package com.symetix.xue.bean;

public class ExamPaperUser implements java.io.Serializable {
}
