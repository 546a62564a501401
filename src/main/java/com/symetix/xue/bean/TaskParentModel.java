/*
 * Mutable group header for the downloaded list: one course's type, pid, name, cover and chapter
 * count, plus the finished TasksModel entries under it. Because it is passed as Serializable,
 * everything it holds must be serializable too. TasksModel implements Serializable, and the list
 * set here must itself be a serializable implementation such as ArrayList.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 已下载列表中的一组：同一课程（pid）下已下载完成的任务。count 为课程的章节数。
 * 通过 Intent 以 Serializable 传给下载详情页。
 */
public class TaskParentModel implements Serializable {
    private int type;
    private String pid;
    private String name;
    private String cover;
    private int count;
    /**
     * Set from outside. The class builds no list of its own, so this stays null until
     * setCompleteTasksModels is called.
     */
    private List<TasksModel> completeTasksModels;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TasksModel> getCompleteTasksModels() {
        return completeTasksModels;
    }

    public void setCompleteTasksModels(List<TasksModel> completeTasksModels) {
        this.completeTasksModels = completeTasksModels;
    }
}
