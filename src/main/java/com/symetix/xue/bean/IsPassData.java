/*
 * Wraps the group review reply: a status string and a list whose entries each carry an isPass
 * code.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 学习小组的审核状态。
 */
public class IsPassData {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 入组审核状态 */
        private int isPass;

        /**
         * isPass is a primitive int, so an entry without the field reads as 0.
         */
        public int getIsPass() {
            return isPass;
        }
    }
}
