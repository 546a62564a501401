/*
 * Single callback carrying only the chosen position as an int.
 */
package com.symetix.xue.interf;

/**
 * 下拉列表条目选中回调
 */
public interface OnItemSelectListener {
    void onItemClick(int pos);
}
