package com.symetix.xue.bean;

/**
 * 试卷显示模式：BROWSE 浏览，EXERCISE 练习作答，ANSWER 查看答案与解析。
 */
public enum ExamPaperModel {
    BROWSE, EXERCISE, ANSWER
}
