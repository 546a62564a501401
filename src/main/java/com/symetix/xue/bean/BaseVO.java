/*
 * Generic wrapper whose public fields can be read directly or through getters, which return the
 * same values.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 接口统一返回格式：status 状态码，msg 提示，data 数据列表。
 */
public class BaseVO<T> {

    public String status;
    public String msg;
    public List<T> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
