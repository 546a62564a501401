/*
 * Holds one mistake-book entry with stem, option data, correct answer, analysis and the user's
 * saved answer. Its sub-questions in sons are typed as ExamPaperTopicInfo, so a parent and its
 * children are different classes and code handling both must convert or branch.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 错题本中的一道题，字段与 ExamPaperTopicInfo 相同，myanswer 为用户当时的答案。
 */
public class ErrBook {

    private String id;
    /** 题型，数字字符串 */
    private String type;
    private String stem;
    private String metas;
    private String answer;
    private String analysis;
    private String myanswer;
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

    public String getMyanswer() {
        return myanswer;
    }

    public List<ExamPaperTopicInfo> getSons() {
        return sons;
    }
}
