/*
 * Read-only wrapper around the teacher list. Each DataBean holds id, name, avatar, subject, words
 * and num, which is fewer fields than RecorededCourseTeacherInfo.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 名师列表（teacherlist）的返回
 */
public class TeacherListJson {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一位名师。num 为学生人数，words 为老师寄语。
     */
    public static class DataBean {
        private String id;
        private String name;
        private String avatar;
        private String subject;
        private String words;
        /**
         * Stored as a string, not an int, so it must be parsed before any arithmetic.
         */
        private String num;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSubject() {
            return subject;
        }

        public String getWords() {
            return words;
        }

        public String getNum() {
            return num;
        }
    }
}
