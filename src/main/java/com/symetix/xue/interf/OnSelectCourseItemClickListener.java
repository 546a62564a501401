/*
 * Single callback carrying only the clicked item's int position.
 */
package com.symetix.xue.interf;

/**
 * 选课条目点击回调
 */
public interface OnSelectCourseItemClickListener {
    void onItemClick(int position);
}
