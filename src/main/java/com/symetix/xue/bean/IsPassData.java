package com.symetix.xue.bean;

public class IsPassData implements java.io.Serializable {
    public static class DataBean implements java.io.Serializable {}
}
