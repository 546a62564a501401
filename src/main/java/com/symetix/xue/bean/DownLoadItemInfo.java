package com.symetix.xue.bean;

public class DownLoadItemInfo implements java.io.Serializable {
}
