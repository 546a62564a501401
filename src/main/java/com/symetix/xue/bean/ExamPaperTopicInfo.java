package com.symetix.xue.bean;

public class ExamPaperTopicInfo implements java.io.Serializable {
}
