/*
 * Wraps the reply to a WeChat Pay order request; unlike OrderIdInfo it carries no sign or
 * description.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 下单（setOrder，微信支付 payMent=2）的返回：订单号、商品标题和金额（元）
 */
public class OrderInfoByWX {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String subject;
        /**
         * Yuan as a string such as "0.01"; a step that needs fen multiplies by 100, giving 1.
         */
        private String price;

        public String getOrder_id() {
            return order_id;
        }

        public String getSubject() {
            return subject;
        }

        public String getPrice() {
            return price;
        }
    }
}
