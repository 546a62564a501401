package com.symetix.xue.bean;

public class ExamPaperUserItem implements java.io.Serializable {
}
