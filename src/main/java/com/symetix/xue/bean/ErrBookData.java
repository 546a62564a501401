package com.symetix.xue.bean;

public class ErrBookData implements java.io.Serializable {
}
