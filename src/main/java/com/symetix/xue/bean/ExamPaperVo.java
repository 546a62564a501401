package com.symetix.xue.bean;

public class ExamPaperVo implements java.io.Serializable {
}
