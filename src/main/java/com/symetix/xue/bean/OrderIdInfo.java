package com.symetix.xue.bean;

public class OrderIdInfo {
}
