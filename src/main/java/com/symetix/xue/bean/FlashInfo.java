/*
 * Describes one banner or entry tile; all three values are strings read through getters, so type
 * must be compared with equals.
 */
package com.symetix.xue.bean;

/**
 * 首页轮播图和推荐入口：图片 pic，点击后按 type 打开 id 对应的内容。
 */
public class FlashInfo {

    private String id;
    private String type;
    private String pic;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }
}
