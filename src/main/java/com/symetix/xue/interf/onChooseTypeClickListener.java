/*
 * Two no-argument callbacks, one for each sort option offered.
 */
package com.symetix.xue.interf;

/**
 * 我的班级排序方式选择回调
 */
public interface onChooseTypeClickListener {
    void onRecentClick();

    void onOrderByTimeClick();
}
