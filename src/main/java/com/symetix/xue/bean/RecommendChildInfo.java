/*
 * Mutable holder for one recommended or searched item, where types picks the kind and decides how
 * type and year are to be read. cover, year and created can be set but not read back here.
 * toString prints only id, title, types, type and price.
 */
package com.symetix.xue.bean;

/**
 * 推荐/搜索结果中的一项。types：1 录播课程，2 微课，3 试卷（此时 type 为 "1" 模拟或 "2" 真题，
 * 并带 year），4 智慧套餐。
 */
public class RecommendChildInfo {
    private String id;
    private String title;
    private String cover;
    /**
     * A String here, unlike the int type in QuestionBank, so the paper kind must be compared as
     * "1" or "2" text, not as numbers.
     */
    private String type;
    /**
     * An int, so a missing value reads as 0, which falls outside the kinds 1 to 4 and needs a
     * default branch wherever types is switched on.
     */
    private int types;
    private String year;
    private String buy_count;
    private String price;
    private String original_price;
    private String created;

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

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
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

    public void setCreated(String created) {
        this.created = created;
    }

    @Override
    public String toString() {
        return "RecommendChildInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", types=" + types +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
