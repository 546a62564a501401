package com.symetix.xue.bean;

public class IsBayInfo implements java.io.Serializable {
}
