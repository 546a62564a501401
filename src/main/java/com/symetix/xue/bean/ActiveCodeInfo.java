/*
 * Groups a single nested type, DataInfo, which declares no fields or methods.
 */
package com.symetix.xue.bean;

/**
 * 激活码信息，只保留绑定页持有的条目类型。
 */
public class ActiveCodeInfo {

    public static class DataInfo {
    }
}
