/*
 * Order response exposing a status string and a list of DataBean entries, which declare no fields.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 学习码下单的返回。
 */
public class BuyQrCodeResponseInfo {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
