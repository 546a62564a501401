package com.symetix.xue.bean;

public class DevicesTv implements java.io.Serializable {
}
