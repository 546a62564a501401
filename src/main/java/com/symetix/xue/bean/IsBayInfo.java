/*
 * Wraps the purchased-goods reply; splitting data on commas and each part on '-' gives product id
 * and type, so "40-1" yields 40 and 1.
 */
package com.symetix.xue.bean;

/**
 * 已购买商品查询的返回。data 为 "商品ID-类型" 以逗号连接的字符串，如 "12-3,40-1"。
 */
public class IsBayInfo {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
