/*
 * Carries one entry of the user's course list or package list, and which fields apply depends on
 * type. Everything is read-only here; type, book_type and study are ints, studyTime is a long, and
 * prices, counts and the other times stay strings.
 */
package com.symetix.xue.bean;

/**
 * 我的课程（myCourse）和智慧套餐列表（packageList）中的一项。
 * type：1 录播课程，2 微课，7 录播课时，8 同步学（名称见 type_name），9 教辅书（book_title、book_type）。
 * validTime、created 为秒级时间戳字符串；studyTime 为最近学习时间；study 为 1 表示已学习。
 */
public class MineClassCourseInfo {
    private String id;
    private String cid;
    private String title;
    private String cover;
    private int type;
    private String type_name;
    private String book_title;
    private int book_type;
    /**
     * Seconds as text: Long.parseLong("60") times 1000 gives 60000 ms for Date.
     */
    private String validTime;
    private int study;
    /**
     * A primitive long, so a missing value reads as 0.
     */
    private long studyTime;
    /**
     * Both prices are strings such as "19.90"; parse them before comparing to show a discount.
     */
    private String price;
    private String original_price;
    private String buy_count;
    private String created;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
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

    public String getType_name() {
        return type_name;
    }

    public String getBook_title() {
        return book_title;
    }

    public int getBook_type() {
        return book_type;
    }

    public String getValidTime() {
        return validTime;
    }

    public int getStudy() {
        return study;
    }

    public long getStudyTime() {
        return studyTime;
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

    public String getCreated() {
        return created;
    }

    /**
     * Prints only id, title, type, validTime and study, for logs.
     */
    @Override
    public String toString() {
        return "MineClassCourseInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", validTime='" + validTime + '\'' +
                ", study=" + study +
                '}';
    }
}
