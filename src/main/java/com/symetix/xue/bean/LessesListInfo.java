package com.symetix.xue.bean;

public class LessesListInfo implements java.io.Serializable {
}
