package com.symetix.xue.bean;

public class CouponDiscountInfo implements java.io.Serializable {
}
