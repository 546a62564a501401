/*
 * Holds the reply of the post-payment goods query as a list of entries, each pairing a user pid
 * with the goods bought. Callers only read it through getters. No class here has setters, so
 * nothing in this code assigns the fields.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 支付后查询订单商品（getGoods）的返回：用户 pid 和已购商品，用于从购物车中删除这些商品。
 */
public class PayResultGoodsInfo {
    /**
     * Nothing in this class assigns the list, so callers should null-check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pid;
        private List<GoodsBean> goods;

        public String getPid() {
            return pid;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * goods_type 与 type 一起换算成购物车中的商品类型（CommonUtils.changeType）
         */
        public static class GoodsBean {
            private String id;
            private int goods_type;
            private String type;

            public String getId() {
                return id;
            }

            public int getGoods_type() {
                return goods_type;
            }

            public String getType() {
                return type;
            }
        }
    }
}
