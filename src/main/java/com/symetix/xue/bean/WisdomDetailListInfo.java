/*
 * Holds one item of a detail list: identifiers, title, prices, purchase count, cover and type as
 * strings, plus integer goods_type and isBuy flags.
 */
package com.symetix.xue.bean;

public class WisdomDetailListInfo {
    /**
     * The only field set by the constructor; every other field starts as null or 0 until its
     * setter runs.
     */
    private String paper_title;

    private String id;
    private String title;
    /**
     * Prices and buy_count are kept as strings, so any arithmetic or comparison on them needs
     * parsing first.
     */
    private String price;
    private String original_price;
    private String buy_count;
    private String cover;
    private String type;
    /**
     * goods_type and isBuy are primitive ints, so a missing value reads as 0 rather than null.
     */
    private int goods_type;
    private int isBuy;

    /**
     * Prints all ten fields, in an order that differs from the declaration order.
     */
    @Override
    public String toString() {
        return "WisdomDetailListInfo{" +
                "paper_title='" + paper_title + '\'' +
                ", buy_count='" + buy_count + '\'' +
                ", cover='" + cover + '\'' +
                ", goods_type=" + goods_type +
                ", id='" + id + '\'' +
                ", isBuy=" + isBuy +
                ", original_price='" + original_price + '\'' +
                ", price='" + price + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public String getPaper_title() {
        return paper_title;
    }

    public void setPaper_title(String paper_title) {
        this.paper_title = paper_title;
    }

    /**
     * This is the only declared constructor, so code that creates the class directly must supply
     * paper_title and has no no-argument form.
     */
    public WisdomDetailListInfo(String paper_title) {
        this.paper_title = paper_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public String getCover() {
        return cover;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public String getId() {
        return id;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
