package com.symetix.xue.bean;

public class CouponInfo implements java.io.Serializable {
    public static class DataBean implements java.io.Serializable {}
}
