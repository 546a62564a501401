package com.symetix.xue.bean;

public class CommodityInfo implements java.io.Serializable {
}
