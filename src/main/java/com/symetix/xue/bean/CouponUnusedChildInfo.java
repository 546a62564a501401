package com.symetix.xue.bean;

public class CouponUnusedChildInfo implements java.io.Serializable {
}
