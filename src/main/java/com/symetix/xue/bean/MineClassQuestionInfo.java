/*
 * Carries one paper of the user's paper list, where isFile decides whether path is downloaded or
 * the paper opens online. It is Serializable, so it can be handed to the next screen whole, and
 * all fields are read-only.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 我的试卷（myPaper）中的一份试卷。
 * type："1" 模拟试卷，"2" 真题；isFile："1" 下载文件（地址 path），"2" 在线测试。
 * validTime 为秒级时间戳字符串；study 为 0 表示未学习；studyTime 为最近学习时间。
 */
public class MineClassQuestionInfo implements Serializable {
    private String id;
    private String title;
    private String type;
    private String isFile;
    private String path;
    private String buy_count;
    private String validTime;
    /**
     * A primitive int, so a missing value reads as 0, the not-studied value.
     */
    private int study;
    private long studyTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIsFile() {
        return isFile;
    }

    public String getPath() {
        return path;
    }

    public String getBuy_count() {
        return buy_count;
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

    /**
     * Prints only id, title, type, isFile and study.
     */
    @Override
    public String toString() {
        return "MineClassQuestionInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", isFile='" + isFile + '\'' +
                ", study=" + study +
                '}';
    }
}
