/*
 * Holds a status string and data as a list of string lists, both exposed as public fields with no
 * accessors.
 */
package com.symetix.xue.bean;

import java.util.List;

public class LevelJson {
    public List<List<String>> data;
    public String status;

    @Override
    public String toString() {
        return "LevelJson{" +
                "data=" + data +
                ", status='" + status + '\'' +
                '}';
    }
}
