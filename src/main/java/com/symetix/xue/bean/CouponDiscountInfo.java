/*
 * Mutable coupon threshold, reached through CouponUnusedChildInfo.getDiscountInfo; total is text,
 * so a rule of "100" must be parsed before it is compared with an order sum.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 优惠券使用门槛：满 total 元可用，限 goods_type 中的品类（null 表示全品类）。
 */
public class CouponDiscountInfo {

    private List<String> goods_type;
    private String total;

    public List<String> getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(List<String> goods_type) {
        this.goods_type = goods_type;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
