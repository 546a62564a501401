/*
 * Groups the questions of one finished attempt into four views for the result screen: every item,
 * the wrong ones, the objective ones and the subjective ones. Each list is set on its own and
 * nothing here keeps them consistent, so a caller that fills allItem must fill the subset lists as
 * well. The class is Serializable, so it can be passed between screens when each list is a
 * serializable list.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一次作答的统计：全部、错题、客观题、主观题。
 */
public class ExamPaperUser implements Serializable {

    /**
     * Null until setAllItem runs; readers of any view should guard against null.
     */
    private List<ExamPaperUserItem> allItem;
    private List<ExamPaperUserItem> errItem;
    private List<ExamPaperUserItem> objectItem;
    private List<ExamPaperUserItem> subjectItem;

    public List<ExamPaperUserItem> getAllItem() {
        return allItem;
    }

    public void setAllItem(List<ExamPaperUserItem> allItem) {
        this.allItem = allItem;
    }

    public List<ExamPaperUserItem> getErrItem() {
        return errItem;
    }

    public void setErrItem(List<ExamPaperUserItem> errItem) {
        this.errItem = errItem;
    }

    public List<ExamPaperUserItem> getObjectItem() {
        return objectItem;
    }

    public void setObjectItem(List<ExamPaperUserItem> objectItem) {
        this.objectItem = objectItem;
    }

    public List<ExamPaperUserItem> getSubjectItem() {
        return subjectItem;
    }

    public void setSubjectItem(List<ExamPaperUserItem> subjectItem) {
        this.subjectItem = subjectItem;
    }
}
