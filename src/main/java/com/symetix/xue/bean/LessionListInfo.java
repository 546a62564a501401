/*
 * Wraps a course's lesson list with two flags, isCourse kept as text and oneBuy as an int.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only if the runtime list held in lessesList and each
 * of its elements are serializable too.
 */
public class LessionListInfo implements Serializable{
    private String isCourse;
    private List<LessesListInfo> lessesList;
    /**
     * Left at 0 when never set.
     */
    private int oneBuy;

    public int getOneBuy() {
        return oneBuy;
    }

    public void setOneBuy(int oneBuy) {
        this.oneBuy = oneBuy;
    }

    public String getIsCourse() {
        return isCourse;
    }

    public void setIsCourse(String isCourse) {
        this.isCourse = isCourse;
    }

    public List<LessesListInfo> getLessesList() {
        return lessesList;
    }

    public void setLessesList(List<LessesListInfo> lessesList) {
        this.lessesList = lessesList;
    }
}
