/*
 * A Serializable course record with setters for most fields, so it can be passed between pages and
 * flags such as isBuy and isAttend can be changed in place. tcount and pcount have only getters.
 * Number-like values such as price, buy_count and time are strings, while isBuy and isAttend are
 * ints.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 课程（录播课、微课）的基本信息。
 */
public class CourseInfo implements Serializable {

    private String id;
    private String title;
    /** 封面 */
    private String cover;
    /** 视频地址 */
    private String video;
    /** 简介 */
    private String description;
    /**
     * Text, so parse before arithmetic, e.g. "19.9" and an original "29.9" differ by 10 only once
     * both are BigDecimal values.
     */
    private String price;
    /** 原价 */
    private String original_price;
    /** 学习人数 */
    private String buy_count;
    /** 创建时间，秒级时间戳 */
    private String time;
    /** 1 已购买 */
    private int isBuy;
    /** 1 已收藏 */
    private int isAttend;
    /** 变形题数量 */
    private int tcount;
    /** 练习题数量 */
    private int pcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Compare with 1; the default 0 applies to any record where the value was never set.
     */
    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getIsAttend() {
        return isAttend;
    }

    public void setIsAttend(int isAttend) {
        this.isAttend = isAttend;
    }

    /**
     * No setters, so these counts keep the value given at creation, or 0 if none was given.
     */
    public int getTcount() {
        return tcount;
    }

    public int getPcount() {
        return pcount;
    }
}
