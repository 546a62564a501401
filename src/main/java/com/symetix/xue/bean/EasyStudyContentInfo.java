/*
 * Describes one study-sheet page from the server: a study window as start and end strings, the
 * user's group, the courses of a book with a studied flag, and a study plan whose items each point
 * at a learning code. Every field is read-only here, and the nested classes are the list items.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 易学贴页面数据：学习时间段、学习小组、课程列表（easyLearn）和学习计划（contentList）。
 */
public class EasyStudyContentInfo {

    /** 开始、结束时间，秒级时间戳 */
    private String start;
    /**
     * Kept as strings, so a caller parses them: Long.parseLong("120") gives 120 seconds, and times
     * 1000 gives 120000 ms.
     */
    private String end;
    /** 学习小组ID，"0" 表示未加入小组 */
    private String group_id;
    /**
     * The two lists are filled independently and nothing in this class ties a course to a plan
     * item.
     */
    private List<EasyLearnBean> easyLearn;
    private List<ContentListBean> contentList;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * Test for no group with "0".equals(getGroup_id()); a missing field leaves null, which that
     * test also treats as not "0".
     */
    public String getGroup_id() {
        return group_id;
    }

    public List<EasyLearnBean> getEasyLearn() {
        return easyLearn;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    /**
     * 书中的一节课程（学习码）。
     */
    public static class EasyLearnBean {
        private String id;
        private String title;
        /** 1 已学习，0 未学习 */
        private int isstudy;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIsstudy() {
            return isstudy;
        }

        /**
         * Prints only id, title and isstudy, as one line for logging.
         */
        @Override
        public String toString() {
            return "EasyLearnBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", isstudy=" + isstudy +
                    '}';
        }
    }

    /**
     * 学习计划中的一项内容。
     */
    public static class ContentListBean {
        private String content_id;
        /**
         * study_plan_id and content_id are separate strings; the item is found by content_id
         * within the plan given by study_plan_id.
         */
        private String study_plan_id;
        /** 1 已学习，0 未学习 */
        private int status;
        /** 完成进度，按服务端给出的文字显示 */
        private String percentage;
        /**
         * Null when the reply omits it, so check it before reading id or title.
         */
        private RqcodeInfoBean rqcodeInfo;

        public String getContent_id() {
            return content_id;
        }

        public String getStudy_plan_id() {
            return study_plan_id;
        }

        public int getStatus() {
            return status;
        }

        public String getPercentage() {
            return percentage;
        }

        public RqcodeInfoBean getRqcodeInfo() {
            return rqcodeInfo;
        }

        /**
         * 该内容对应的学习码。
         */
        public static class RqcodeInfoBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
