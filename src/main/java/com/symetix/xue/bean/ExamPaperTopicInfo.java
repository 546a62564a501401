/*
 * Carries one exam question through the answer screens in any ExamPaperModel mode, keeping the
 * server's data beside the answer entered now. It is Serializable, so it can be put in an Intent
 * or Bundle, and the sons list it holds must be a serializable list for that to work.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一道试题。题型 7 为组合题，小题放在 sons 中。
 * metas 为选项数据，answer 为正确答案（从 1 开始的选项序号，逗号分隔），
 * myanswer 为服务端保存的用户答案，userAnswer 为本次作答（未作答时为空串）。
 */
public class ExamPaperTopicInfo implements Serializable {

    private String id;
    /** 题型，数字字符串 */
    private String type;
    /** 题干，HTML */
    private String stem;
    private String metas;
    /**
     * Example: "1,3" marks the first and third options correct; split on commas before comparing
     * with an answer.
     */
    private String answer;
    /** 解析，HTML */
    private String analysis;
    private String myanswer;
    /**
     * Starts as "" rather than null, so an unanswered question can be tested with isEmpty()
     * without a null check; passing null to setUserAnswer removes that guarantee.
     */
    private String userAnswer = "";
    /**
     * Sub-questions use this same class, so nesting can go deeper than one level; a question
     * without sub-questions leaves this null.
     */
    private List<ExamPaperTopicInfo> sons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getMetas() {
        return metas;
    }

    public void setMetas(String metas) {
        this.metas = metas;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getMyanswer() {
        return myanswer;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public List<ExamPaperTopicInfo> getSons() {
        return sons;
    }

    public void setSons(List<ExamPaperTopicInfo> sons) {
        this.sons = sons;
    }
}
