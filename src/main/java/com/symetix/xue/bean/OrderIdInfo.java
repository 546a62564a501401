/*
 * Wraps the reply to an Alipay order request, with each DataBean holding what the payment call
 * needs. data is a list, so a caller takes one element and must handle an empty or null list.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 下单（setOrder，支付宝支付 payMent=3）的返回：订单号、签名及支付宝所需的标题、描述和金额
 */
public class OrderIdInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String sign;
        private String subject;
        private String desc;
        /**
         * Kept as a string; pass on the server's text rather than going through a double, which
         * can change digits such as "0.10".
         */
        private String price;

        public String getOrder_id() {
            return order_id;
        }

        public String getSign() {
            return sign;
        }

        public String getSubject() {
            return subject;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }
    }
}
