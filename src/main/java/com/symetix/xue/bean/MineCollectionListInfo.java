/*
 * Carries one favourite for the collection list, with price, buy count and purchase state, and is
 * Serializable so it can be passed to a detail screen.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 我的收藏中的一项。type：1 录播课程，2 微课，4 智慧套餐；isBuy：0 未购买，1 已购买。
 */
public class MineCollectionListInfo implements Serializable {
    private String id;
    private String title;
    private String cover;
    /**
     * Both are primitive ints, so an absent value reads as 0: for isBuy that means not bought, and
     * for type it matches none of 1, 2 or 4.
     */
    private int type;
    private int isBuy;
    private String price;
    private String original_price;
    private String buy_count;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getBuy_count() {
        return buy_count;
    }
}
