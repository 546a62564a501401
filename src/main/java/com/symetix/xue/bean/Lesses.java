package com.symetix.xue.bean;

public class Lesses implements java.io.Serializable {
}
