/*
 * Mutable holder for one exam paper in the question bank. Every field has a getter and setter
 * except attent_count, which can only be set. Prices, counts and time are kept as strings exactly
 * as received, so any arithmetic, comparison or date formatting must parse them first.
 */
package com.symetix.xue.bean;

/**
 * 课程大厅题库（paperList）中的一份试卷。type：1 模拟试卷，2 真题；time 为创建时间（秒级时间戳字符串）。
 */
public class QuestionBank {
    private String id;
    private String paper_title;
    /**
     * A plain int, so an absent value reads as 0, which matches neither paper kind 1 nor 2.
     */
    private int type;
    private String price;
    private String original_price;
    /**
     * Settable but has no getter, so other code can only observe it through toString.
     */
    private String attent_count;
    private String buy_count;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaper_title() {
        return paper_title;
    }

    public void setPaper_title(String paper_title) {
        this.paper_title = paper_title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setAttent_count(String attent_count) {
        this.attent_count = attent_count;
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
     * Prints all eight fields for logging, quoting the string ones.
     */
    @Override
    public String toString() {
        return "QuestionBank{" +
                "id='" + id + '\'' +
                ", paper_title='" + paper_title + '\'' +
                ", type=" + type +
                ", price='" + price + '\'' +
                ", original_price='" + original_price + '\'' +
                ", attent_count='" + attent_count + '\'' +
                ", buy_count='" + buy_count + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
