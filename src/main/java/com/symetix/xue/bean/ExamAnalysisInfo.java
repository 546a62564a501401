package com.symetix.xue.bean;

public class ExamAnalysisInfo implements java.io.Serializable {
}
