/*
 * Wraps the list of courses in one book that may be downloaded, each as a DataBean read through
 * getters only.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 一本书中可下载的课程列表。
 */
public class EasyStudyDownListResoult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 学习码ID */
        private String id;
        private String title;
        /** "0" 可以下载 */
        private String isfree;
        /** "2" 视频正在准备中 */
        private String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Both flags are strings compared with equals; any other value, including null, is not
         * marked downloadable or preparing.
         */
        public String getIsfree() {
            return isfree;
        }

        public String getStatus() {
            return status;
        }
    }
}
