/*
 * Models the server reply that lists what to download for the chosen courses. Each DataBean pairs
 * one book with an ordered list of groups, and each group is a list of InfoBean entries holding
 * one micro-course and its questions. Only getters exist, so values arrive by whatever
 * deserializes the reply.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 选中课程的下载信息：所属的书，以及按顺序分组的微课和题目。
 */
public class EasyStudyChooseDownList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private BookBean book;
        /**
         * The outer list keeps group order and each inner list holds the entries of one group; a
         * field absent from the reply stays null.
         */
        private List<List<InfoBean>> info;

        public BookBean getBook() {
            return book;
        }

        public List<List<InfoBean>> getInfo() {
            return info;
        }

        public static class BookBean {
            private String id;
            private String title;
            private String cover;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }
        }

        public static class InfoBean {
            private AynchronousCourseCourseInfo microCourse;
            private List<AynchronousCourseQuestionInfo> question;

            public AynchronousCourseCourseInfo getMicroCourse() {
                return microCourse;
            }

            public List<AynchronousCourseQuestionInfo> getQuestion() {
                return question;
            }
        }
    }
}
