package com.symetix.xue.bean;

public class EasyStudyContentInfo implements java.io.Serializable {
    public static class ContentListBean implements java.io.Serializable {}
    public static class EasyLearnBean implements java.io.Serializable {}
}
