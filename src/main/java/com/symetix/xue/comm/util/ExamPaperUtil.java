/*
 * Helpers for exam questions. One parses an option JSON array into MetasBean items and never
 * returns null. The other copies a wrong-answer book entry into a question object, so the same
 * question display can show it.
 */
package com.symetix.xue.comm.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.ErrBook;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.bean.MetasBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题工具
 */
public class ExamPaperUtil {

    /** 选项序号，答案中的1对应A */
    public static final String[] ENGLISH = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    /**
     * 选项数据：metas是选项的json数组，例如[{"value":"选项A"},{"value":"选项B"}]，解析失败返回空列表
     */
    public static List<MetasBean> getMetas(String metas) {
        // Blank input (null, empty or whitespace only, as StringUtil.isEmpty defines it) gives a
        // new empty list. Callers can iterate the result without a null check.
        if (StringUtil.isEmpty(metas)) {
            return new ArrayList<MetasBean>();
        }
        try {
            List<MetasBean> list = new Gson().fromJson(metas, new TypeToken<List<MetasBean>>() {
            }.getType());
            // Gson returns null for the JSON literal null, so that case is also mapped to an empty
            // list.
            return list == null ? new ArrayList<MetasBean>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<MetasBean>();
        }
    }

    /**
     * 错题转成试题，用户当时的答案作为本次答案显示
     */
    public static ExamPaperTopicInfo ErrBook2ExamPaperTopicInfo(ErrBook book) {
        // book must not be null, because its first getter is called without a check. The stored
        // answer fills both myanswer and userAnswer.
        ExamPaperTopicInfo info = new ExamPaperTopicInfo();
        info.setId(book.getId());
        info.setType(book.getType());
        info.setStem(book.getStem());
        info.setMetas(book.getMetas());
        info.setAnswer(book.getAnswer());
        info.setAnalysis(book.getAnalysis());
        info.setMyanswer(book.getMyanswer());
        info.setUserAnswer(book.getMyanswer());
        info.setSons(book.getSons());
        return info;
    }
}
