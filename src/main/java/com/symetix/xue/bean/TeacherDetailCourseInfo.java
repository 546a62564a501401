/*
 * Flat record of one course in a teacher's detail response, with 26 string fields that each have a
 * getter and a setter and no other logic. Every value, counts and prices included, is kept as
 * text, so any arithmetic or numeric sorting has to parse it first. Since every field is a String,
 * serialization meets no non-serializable member. toString lists every field, starting with type.
 */
package com.symetix.xue.bean;

import java.io.Serializable;

public class TeacherDetailCourseInfo implements Serializable{

    /**
     * Declared in one statement; adding a field here also needs its own getter, setter and
     * toString line, and an unset field stays null.
     */
    private String id,uid,subject_id,title,cover,price,original_price,level_id,grade_id,school_term_id,video,
            keywords,description,summary,created,sort,status,attent_count
            ,buy_count,teacher_id,view_count,promotion_code,lesson_sale,lesson_count,updated,type;

    /**
     * type is printed first by toString, ahead of the alphabetical run of the other fields.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAttent_count(String attent_count) {
        this.attent_count = attent_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    /**
     * No check is made that the id is present or unique; whatever the caller passes is kept.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Stored as given: a count of 12 arrives as "12" and needs Integer.parseInt before any
     * arithmetic, while null or non-numeric text makes parseInt throw NumberFormatException.
     */
    public void setLesson_count(String lesson_count) {
        this.lesson_count = lesson_count;
    }

    public void setLesson_sale(String lesson_sale) {
        this.lesson_sale = lesson_sale;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    /**
     * Kept as text like price, so comparing the two as amounts needs parsing into a numeric type
     * first; comparing the strings directly orders "9.9" after "10".
     */
    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }

    public void setSchool_term_id(String school_term_id) {
        this.school_term_id = school_term_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    /**
     * Returns the raw string, null if never set, with no conversion.
     */
    public String getAttent_count() {
        return attent_count;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public String getCover() {
        return cover;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLesson_count() {
        return lesson_count;
    }

    public String getLesson_sale() {
        return lesson_sale;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public String getSchool_term_id() {
        return school_term_id;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdated() {
        return updated;
    }

    public String getVideo() {
        return video;
    }

    public String getView_count() {
        return view_count;
    }

    /**
     * Quotes every value, so a null field prints as 'null' and cannot be told apart from the text
     * null.
     */
    @Override
    public String toString() {
        return "TeacherDetailCourseInfo{" +
                "type='" + type + '\'' +
                ", attent_count='" + attent_count + '\'' +
                ", buy_count='" + buy_count + '\'' +
                ", cover='" + cover + '\'' +
                ", created='" + created + '\'' +
                ", description='" + description + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", id='" + id + '\'' +
                ", keywords='" + keywords + '\'' +
                ", lesson_count='" + lesson_count + '\'' +
                ", lesson_sale='" + lesson_sale + '\'' +
                ", level_id='" + level_id + '\'' +
                ", original_price='" + original_price + '\'' +
                ", price='" + price + '\'' +
                ", promotion_code='" + promotion_code + '\'' +
                ", school_term_id='" + school_term_id + '\'' +
                ", sort='" + sort + '\'' +
                ", status='" + status + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", summary='" + summary + '\'' +
                ", teacher_id='" + teacher_id + '\'' +
                ", title='" + title + '\'' +
                ", uid='" + uid + '\'' +
                ", updated='" + updated + '\'' +
                ", video='" + video + '\'' +
                ", view_count='" + view_count + '\'' +
                '}';
    }
}
