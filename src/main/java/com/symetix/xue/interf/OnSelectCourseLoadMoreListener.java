/*
 * Single no-argument callback fired when more items are requested.
 */
package com.symetix.xue.interf;

/**
 * 选课条目“更多”点击回调
 */
public interface OnSelectCourseLoadMoreListener {
    void loadMore();
}
