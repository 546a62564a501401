package com.symetix.xue.bean;

public class CommodityDetailInfo implements java.io.Serializable {
}
