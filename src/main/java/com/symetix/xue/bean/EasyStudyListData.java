package com.symetix.xue.bean;

public class EasyStudyListData implements java.io.Serializable {
}
