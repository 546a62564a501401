/*
 * Plain holder for a level entry: an id, a level label and an isHave marker, all kept as strings.
 */
package com.symetix.xue.bean;

public class LevelInfo {

    private String id;
    private String level;
    private String isHave;

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getIsHave() {
        return isHave;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setIsHave(String isHave) {
        this.isHave = isHave;
    }

    /**
     * Sets all three fields at once; the no-arg constructor below leaves every field null for code
     * that fills them through setters.
     */
    public LevelInfo(String id, String level, String isHave) {
        this.id = id;
        this.level = level;
        this.isHave = isHave;
    }

    public LevelInfo() {
    }

    /**
     * Prints each field in quotes, so an unset field shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "LevelInfo{" +
                "id='" + id + '\'' +
                ", level='" + level + '\'' +
                ", isHave='" + isHave + '\'' +
                '}';
    }
}
