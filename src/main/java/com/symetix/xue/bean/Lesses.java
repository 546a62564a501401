/*
 * Holds one lesson under a recorded course chapter, with pricing, state, media addresses and
 * purchase flag. It has the same fields as LessesListInfo except that it lacks the lesses list and
 * adds isExtend, and the two share no parent, so code copying between them must map each field by
 * hand. It is Serializable and every field is a String or int, so it can travel between screens.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 录播课章节下的一个课时。
 */
public class Lesses implements Serializable {

    private String id;
    /** 所属课程/章节ID */
    private String pid;
    private String type;
    /** 内容类型，"1" 视频，"3" 课件 */
    private String content_type;
    private String title;
    /** "1" 限时免费 */
    private String is_free;
    /**
     * Kept as the server's text, such as "9.90"; parse it before any arithmetic.
     */
    private String price;
    private String sort;
    /** 是否为拓展课时 */
    private String isExtend;
    /** "1" 可用 */
    private String status;
    /** 视频地址 */
    private String video;
    /** 课件图片文件URL */
    private String courseware;
    /** 1 已购买 */
    private int isBuy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * pid, type, sort and isExtend have setters but no getters in this class.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compare with "1".equals(...) or "3".equals(...); other values, including null, match neither
     * content kind.
     */
    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setIsExtend(String isExtend) {
        this.isExtend = isExtend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCourseware() {
        return courseware;
    }

    public void setCourseware(String courseware) {
        this.courseware = courseware;
    }

    /**
     * A primitive int, so an unset value reads as 0, which is not the bought value 1.
     */
    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }
}
