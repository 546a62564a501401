package com.symetix.xue.bean;

public class FlashInfo implements java.io.Serializable {
}
