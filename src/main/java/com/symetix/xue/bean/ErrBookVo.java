package com.symetix.xue.bean;

public class ErrBookVo implements java.io.Serializable {
}
