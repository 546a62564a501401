/*
 * Read-only course part of an asynchronous micro-course with getters only, so its fields can be
 * filled only by reflection or Java deserialization; being Serializable lets it travel inside
 * AynchronousCourseDataInfo.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

/**
 * 异步微课的课程部分。tcount/pcount 为变形题、练习题的数量。
 */
public class AynchronousCourseCourseInfo implements Serializable {

    private String id;
    private String sid;
    private String title;
    private String cover;
    private String video;
    private String video_type;
    /**
     * Primitive counts default to 0 when never set, so an absent count reads as zero questions.
     */
    private int tcount;
    private int pcount;

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_type() {
        return video_type;
    }

    public int getTcount() {
        return tcount;
    }

    public int getPcount() {
        return pcount;
    }
}
