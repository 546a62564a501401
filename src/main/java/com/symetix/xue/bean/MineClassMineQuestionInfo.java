/*
 * Response holding a status string and a list of MineQuestionDataInfo pages; it is Serializable,
 * and serializing the whole object needs the runtime list and every page in it to be serializable
 * as well.
 */
package com.symetix.xue.bean;

import java.io.Serializable;
import java.util.List;

public class MineClassMineQuestionInfo implements Serializable {

    private String status;
    private List<MineQuestionDataInfo> data;


    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<MineQuestionDataInfo> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<MineQuestionDataInfo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MineClassMineQuestionInfo{" +
                "status='" + status + '\'' +
                ", data=" + data +
                '}';
    }
}
