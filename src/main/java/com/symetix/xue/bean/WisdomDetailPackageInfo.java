/*
 * Read-only details of one package, with prices kept as strings and the description as html. isbuy
 * and attend are ints, so a missing value reads as 0, which is the not-bought or not-favorited
 * case.
 */
package com.symetix.xue.bean;

/**
 * 智慧套餐详情中的套餐信息。isbuy 为 1 表示已购买；attend 为 1 表示已收藏；description 为介绍（html）。
 */
public class WisdomDetailPackageInfo {
    private String id;
    private String title;
    private String cover;
    private String price;
    private String original_price;
    private String description;
    private int isbuy;
    private int attend;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getDescription() {
        return description;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public int getAttend() {
        return attend;
    }

    /**
     * Omits cover, original_price and the html description to keep log lines short.
     */
    @Override
    public String toString() {
        return "WisdomDetailPackageInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", isbuy=" + isbuy +
                ", attend=" + attend +
                '}';
    }
}
