/*
 * One entry of a study report detail: a title, a qrcode_id and an isstudy marker, all strings with
 * plain getters and setters.
 */
package com.symetix.xue.bean;

public class StudyReportDetailItem {
    private String title;
    private String qrcode_id;
    /**
     * A string rather than a boolean, so checks have to compare text and handle null.
     */
    private String isstudy;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQrcode_id() {
        return qrcode_id;
    }

    public void setQrcode_id(String qrcode_id) {
        this.qrcode_id = qrcode_id;
    }

    public String getIsstudy() {
        return isstudy;
    }

    public void setIsstudy(String isstudy) {
        this.isstudy = isstudy;
    }

    @Override
    public String toString() {
        return "StudyReportDetailItem{" +
                "title='" + title + '\'' +
                ", qrcode_id='" + qrcode_id + '\'' +
                ", isstudy='" + isstudy + '\'' +
                '}';
    }
}
