/*
 * Holds a status and a message as strings with getters and setters, and checks neither.
 */
package com.symetix.xue.bean;

/**
 * 收藏/取消收藏的结果。
 */
public class CollectionInfo {

    /**
     * Null until setStatus runs.
     */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
