/*
 * A flat, mutable coupon row with a setter for every field, so values from any of the three coupon
 * groups can be copied into one shape for display. Its threshold uses CouponDiscountInfo, which,
 * unlike the read-only nested threshold beans, can be set.
 */
package com.symetix.xue.bean;

/**
 * 优惠券列表统一使用的条目，由三组返回数据转换而来。
 */
public class CouponUnusedChildInfo {

    private String title;
    /** "1" 金额券，"2" 折扣券 */
    private String type;
    private String discount;
    private String discount_limit;
    private String first_enable;
    /** 生效、过期时间，秒级时间戳 */
    private String effective_date;
    private String expire_date;
    /**
     * Null unless set; setDiscountInfo stores the given object itself rather than a copy.
     */
    private CouponDiscountInfo discountInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount_limit() {
        return discount_limit;
    }

    public void setDiscount_limit(String discount_limit) {
        this.discount_limit = discount_limit;
    }

    public String getFirst_enable() {
        return first_enable;
    }

    public void setFirst_enable(String first_enable) {
        this.first_enable = first_enable;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public void setEffective_date(String effective_date) {
        this.effective_date = effective_date;
    }

    /**
     * Seconds, so multiply by 1000 before building a java.util.Date or comparing with
     * System.currentTimeMillis(), e.g. 60 becomes 60000 ms.
     */
    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public CouponDiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(CouponDiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }
}
