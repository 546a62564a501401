/*
 * Maps one learning record to a row of the local learn table. It is built either empty and filled
 * by setters or in one constructor call, and toContentValues turns it into the values for an
 * insert.
 */
package com.symetix.xue.bean;

import android.content.ContentValues;

/**
 * 学习记录（learn_table_name 表）：学习内容 id、类型 type、学习时间 time（毫秒）、用户 uid。
 */
public class LearnModel {

    private String id;
    private int type;
    private long time;
    private String uid;

    public LearnModel() {
    }

    /**
     * Argument order is id, type, time, uid; time is in milliseconds, such as a value from
     * System.currentTimeMillis().
     */
    public LearnModel(String id, int type, long time, String uid) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.uid = uid;
    }

    /**
     * 列名与 DBHelper 建表时一致。
     */
    public ContentValues toContentValues() {
        // Columns are put as id, uid, type, time; type is stored as an Integer and time as a Long,
        // so the table's column types must accept these.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("uid", uid);
        cv.put("type", type);
        cv.put("time", time);
        return cv;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
