/*
 * Level value object with public id, isshow and name strings, built on BaseVO.
 */
package com.symetix.xue.bean;

public class LevelVO extends BaseVO{
    public String id;
    public String isshow;
    public String name;

    @Override
    public String toString() {
        return "LevelVO{" +
                "id='" + id + '\'' +
                ", isshow='" + isshow + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * The only declared constructor, so every LevelVO has to be created with all three values.
     */
    public LevelVO(String id, String isshow, String name) {
        this.id = id;
        this.isshow = isshow;
        this.name = name;
    }
}
