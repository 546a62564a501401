package com.symetix.xue.bean;

public class ErrBook implements java.io.Serializable {
}
