/*
 * Carries the state of one row of a course download picker: selection and downloaded flags, a
 * display icon, and a link back to the course, chapter or lesson the row stands for. The
 * constructor sets only the three display values, and the identifying fields and the chapter or
 * lesson reference matching type are filled afterwards through setters.
 */
package com.symetix.xue.bean;

/**
 * 课程下载弹窗中的一行。type "0" 为章节（lessesListInfo），"1" 为课时（lesses）。
 */
public class DownLoadItemInfo {

    /** 是否被选中 */
    private boolean choose;
    /** 选中时显示的图标 */
    private int icon;
    /** 是否已在下载列表中 */
    private boolean downLoad;
    /**
     * id and title are kept as plain strings beside the linked object, so the row can be shown
     * without unwrapping lessesListInfo or lesses.
     */
    private String id;
    private String title;
    /**
     * A String, so it is tested with "0".equals(type) or "1".equals(type); a null type matches
     * neither.
     */
    private String type;
    /** 1 已购买 */
    private int isBuy;
    /**
     * Set separately from the chapter or lesson reference, so a row can name its course whichever
     * of the two it holds.
     */
    private CourseInfo courseInfo;
    private LessesListInfo lessesListInfo;
    private Lesses lesses;

    /**
     * choose and downLoad take the given values; isBuy stays 0, which is not the bought value 1,
     * until setIsBuy runs.
     */
    public DownLoadItemInfo(boolean choose, int icon, boolean downLoad) {
        this.choose = choose;
        this.icon = icon;
        this.downLoad = downLoad;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public LessesListInfo getLessesListInfo() {
        return lessesListInfo;
    }

    public void setLessesListInfo(LessesListInfo lessesListInfo) {
        this.lessesListInfo = lessesListInfo;
    }

    public Lesses getLesses() {
        return lesses;
    }

    public void setLesses(Lesses lesses) {
        this.lesses = lesses;
    }
}
