package com.symetix.xue.bean;

public class ExaminationDBModel implements java.io.Serializable {
}
