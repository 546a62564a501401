package com.symetix.xue.bean;

public class ExamPaperModel implements java.io.Serializable {
}
