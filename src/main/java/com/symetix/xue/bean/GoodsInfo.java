/*
 * Wraps the reply giving how many courses a product holds; count is a string, so a caller parses
 * it, for example "12" to 12.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 商品包含的课程数量。
 */
public class GoodsInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String count;

        public String getCount() {
            return count;
        }
    }
}
