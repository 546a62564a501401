package com.symetix.xue.bean;

public class EasyStudyChooseDownList implements java.io.Serializable {
    public static class DataBean implements java.io.Serializable {}
}
