/*
 * Holds a response with a status string and a nested DataBean whose three string fields are filled
 * from keys named "11", "12" and "13". Gson binds those numeric keys through @SerializedName, so
 * the Java field names never have to match the names on the wire.
 */
package com.symetix.xue.bean;

import com.google.gson.annotations.SerializedName;

public class GradeInfo {
    /**
     * Null until set or filled by a parser; getData hands back the same reference.
     */
    private DataBean data;
    private String status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GradeInfo{" +
                "data=" + data +
                ", status='" + status + '\'' +
                '}';
    }

    public static class DataBean {
        @SerializedName("11")
        private String gradle11;
        @SerializedName("12")
        private String gradle12;
        @SerializedName("13")
        private String gradle13;

        public String getGradle11() {
            return gradle11;
        }

        public void setGradle11(String gradle11) {
            this.gradle11 = gradle11;
        }

        public String getGradle12() {
            return gradle12;
        }

        public void setGradle12(String gradle12) {
            this.gradle12 = gradle12;
        }

        public String getGradle13() {
            return gradle13;
        }

        public void setGradle13(String gradle13) {
            this.gradle13 = gradle13;
        }

        @Override
        public String toString() {
            return "OrderId{" +
                    "gradle11='" + gradle11 + '\'' +
                    ", gradle12='" + gradle12 + '\'' +
                    ", gradle13='" + gradle13 + '\'' +
                    '}';
        }
    }
}
