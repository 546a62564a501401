/*
 * In-memory form of one download task and its row in tasks_manger. A task is built either with the
 * 13-argument constructor for a fresh download, or empty and then filled through the setters.
 * toContentValues turns it into the row to insert. Changes made through setters stay in memory
 * only, so the row must be written again for them to persist.
 */
package com.symetix.xue.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 下载任务，对应表 tasks_manger 的一行（列名与 DBHelper 建表语句一致）。
 * id 为下载器按 url 和 path 生成的任务 id；type：0 微课视频，1 课时视频，2 课件，3 同步学微课；
 * state 为 1 表示已观看/已学习；count 为所属课程的章节数；encrypt 为 1 表示文件已加密；
 * sid 为课时（内容）id，pid/pname 为所属课程的 id 和名称；uid 为所属用户的 pid；
 * minfo 为同步学微课数据的 json。
 */
public class TasksModel implements Serializable {
    private int id;
    private int type;
    private int state;
    private int count;
    private int encrypt;
    /**
     * Has a setter but no getter; it leaves this class only through toContentValues.
     */
    private long time;
    private String sid;
    private String pid;
    private String name;
    private String pname;
    private String url;
    private String path;
    private String cover;
    /**
     * Has a setter only; it reaches storage through toContentValues but cannot be read back from
     * this class.
     */
    private String uid;
    private String minfo;

    /**
     * Leaves every int field at 0 and every string null until the setters fill them.
     */
    public TasksModel() {
    }

    /**
     * 新任务：未观看（state 0），未加密（encrypt 0）
     */
    public TasksModel(int id, int type, int count, long time, String sid, String pid, String name,
                      String pname, String url, String path, String cover, String uid, String minfo) {
        this.id = id;
        this.type = type;
        this.count = count;
        this.time = time;
        this.sid = sid;
        this.pid = pid;
        this.name = name;
        this.pname = pname;
        this.url = url;
        this.path = path;
        this.cover = cover;
        this.uid = uid;
        this.minfo = minfo;
    }

    /**
     * 转为插入 tasks_manger 表的一行
     */
    public ContentValues toContentValues() {
        // Puts all 15 fields, one key per column. Each key must match a column name of
        // tasks_manger, because a key with no matching column makes the insert fail.
        ContentValues cv = new ContentValues();
        // id is written explicitly, so the row carries the downloader's task id.
        cv.put("id", id);
        cv.put("type", type);
        cv.put("state", state);
        cv.put("count", count);
        cv.put("encrypt", encrypt);
        cv.put("time", time);
        cv.put("sid", sid);
        cv.put("pid", pid);
        cv.put("name", name);
        cv.put("url", url);
        cv.put("path", path);
        cv.put("cover", cover);
        cv.put("pname", pname);
        // Null string fields are stored as SQL NULL, not as empty text, so queries on them need IS
        // NULL.
        cv.put("uid", uid);
        cv.put("minfo", minfo);
        return cv;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    /**
     * Only changes the object. The watched flag reaches the table only when the row is updated or
     * written again.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        // Like setState, this changes memory only and does not touch the table.
        this.encrypt = encrypt;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMinfo() {
        return minfo;
    }

    public void setMinfo(String minfo) {
        this.minfo = minfo;
    }

    /**
     * Omits url, pname, cover, uid, encrypt, time and minfo to keep log lines short.
     */
    @Override
    public String toString() {
        return "TasksModel{" +
                "id=" + id +
                ", type=" + type +
                ", state=" + state +
                ", count=" + count +
                ", sid='" + sid + '\'' +
                ", pid='" + pid + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
