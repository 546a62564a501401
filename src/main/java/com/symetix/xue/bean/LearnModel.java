package com.symetix.xue.bean;

public class LearnModel implements java.io.Serializable {
}
