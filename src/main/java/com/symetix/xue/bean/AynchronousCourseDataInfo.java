/*
 * Carries everything tied to one study code: book and title, activation and price flags, the
 * nested activation info, one micro-course and its question list. Only title, video_type,
 * study_code, microCourse and question have setters, so callers can replace those after fetching
 * while every other field stays as received. For Serializable transfer to succeed, each non-null
 * nested object, including info, microCourse and every question item, must itself be Serializable,
 * or Java serialization throws NotSerializableException.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个学习码对应的内容：书名、微课、题目、激活与购买信息。
 * 通过 Intent 以 Serializable 传递，也以 JSON 形式存进下载表的 minfo 列。
 */
public class AynchronousCourseDataInfo implements Serializable {

    /** 书名 */
    private String book;
    private String title;
    /** 类型，"1" 为需要激活的学习码 */
    private String type;
    /** 媒体类型，"1" 视频，"2" 音频 */
    private String video_type;
    /** 0 免费，1 需激活 */
    private int isfree;
    /** 是否已绑定 */
    private int isBind;
    /**
     * Plain strings with no parsing here; callers interpret the format.
     */
    private String url;
    private String endtime;
    /** 整本价格 */
    private String price;
    /** 单课时价格 */
    private String qrprice;
    private String qrcodeTitle;
    /** 是否允许单课时购买，"0" 不允许 */
    private String qrcode_sale;
    private String study_code;
    /** 内容发布时间（秒） */
    private long publish_time;
    /**
     * Nested activation details, null unless set during deserialization.
     */
    private ScanActiveCodeInfo info;
    private AynchronousCourseCourseInfo microCourse;
    /**
     * Null until set; setQuestion stores the given list itself, so later changes to that list show
     * through this object.
     */
    private List<AynchronousCourseQuestionInfo> question;

    public String getBook() {
        return book;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    /**
     * isfree and isBind are ints, while type and qrcode_sale are strings, so test the first pair
     * with == 1 and the second with "1".equals(...); mixing the two styles gives wrong results.
     */
    public int getIsfree() {
        return isfree;
    }

    public int getIsBind() {
        return isBind;
    }

    public String getUrl() {
        return url;
    }

    public String getEndtime() {
        return endtime;
    }

    /**
     * Prices are text; parse them before arithmetic, e.g. new BigDecimal(getPrice()).
     */
    public String getPrice() {
        return price;
    }

    public String getQrprice() {
        return qrprice;
    }

    public String getQrcodeTitle() {
        return qrcodeTitle;
    }

    public String getQrcode_sale() {
        return qrcode_sale;
    }

    public String getStudy_code() {
        return study_code;
    }

    public void setStudy_code(String study_code) {
        this.study_code = study_code;
    }

    /**
     * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis(), e.g. 60
     * becomes 60000 ms.
     */
    public long getPublish_time() {
        return publish_time;
    }

    public ScanActiveCodeInfo getInfo() {
        return info;
    }

    public AynchronousCourseCourseInfo getMicroCourse() {
        return microCourse;
    }

    public void setMicroCourse(AynchronousCourseCourseInfo microCourse) {
        this.microCourse = microCourse;
    }

    public List<AynchronousCourseQuestionInfo> getQuestion() {
        return question;
    }

    public void setQuestion(List<AynchronousCourseQuestionInfo> question) {
        this.question = question;
    }
}
