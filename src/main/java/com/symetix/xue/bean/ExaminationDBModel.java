/*
 * Maps one saved evaluation to a row of the local examination table. Fields are filled by the full
 * constructor or by setters, and toContentValues then turns them into the values for an insert or
 * update.
 */
package com.symetix.xue.bean;

import android.content.ContentValues;

/**
 * 本地保存的评测（examination 表）：id、用户 pid、下载地址 url、本地路径 path、名称 name。
 */
public class ExaminationDBModel {

    private String id;
    private String pid;
    private String url;
    private String path;
    private String name;

    public ExaminationDBModel() {
    }

    /**
     * Argument order is id, pid, url, path, name; swapping two strings still compiles but puts
     * them in the wrong columns.
     */
    public ExaminationDBModel(String id, String pid, String url, String path, String name) {
        this.id = id;
        this.pid = pid;
        this.url = url;
        this.path = path;
        this.name = name;
    }

    /**
     * 列名与 DBHelper 建表时一致。
     */
    public ContentValues toContentValues() {
        // Every field is put even when null, which writes SQL NULL to that column rather than
        // leaving it out of the statement.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("pid", pid);
        cv.put("url", url);
        cv.put("path", path);
        cv.put("name", name);
        return cv;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * path is the only field with a getter; the others can only be written from outside.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
