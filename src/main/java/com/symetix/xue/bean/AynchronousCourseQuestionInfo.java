/*
 * One question attached to an asynchronous micro-course, carrying HTML text fields plus
 * sub-questions held as ExamPaperTopicInfo items. It is Serializable so it can travel inside
 * AynchronousCourseDataInfo; that needs every item in sons to be Serializable as well.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 异步微课附带的题目，字段与 ExamPaperTopicInfo 一一对应。
 */
public class AynchronousCourseQuestionInfo implements Serializable {

    private String id;
    private String type;
    private String stem;
    private String metas;
    private String answer;
    private String analysis;
    private List<ExamPaperTopicInfo> sons;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStem() {
        return stem;
    }

    public String getMetas() {
        return metas;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public List<ExamPaperTopicInfo> getSons() {
        return sons;
    }

    /**
     * 题干、选项、解析都是HTML，离线下载时从这段文字里取出图片地址。
     */
    @Override
    public String toString() {
        // Concatenates every field, and pulls in sons through the list's own toString, so a scan
        // of this string also reaches images inside nested questions; a null field prints as the
        // text null.
        return "AynchronousCourseQuestionInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", stem='" + stem + '\'' +
                ", metas='" + metas + '\'' +
                ", answer='" + answer + '\'' +
                ", analysis='" + analysis + '\'' +
                ", sons=" + sons +
                '}';
    }
}
