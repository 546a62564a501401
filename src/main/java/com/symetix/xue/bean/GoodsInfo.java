package com.symetix.xue.bean;

public class GoodsInfo implements java.io.Serializable {
    public static class DataBean implements java.io.Serializable {}
}
