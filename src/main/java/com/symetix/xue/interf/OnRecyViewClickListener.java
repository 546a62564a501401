/*
 * Single callback receiving the clicked item's View and its adapter position.
 */
package com.symetix.xue.interf;

import android.view.View;

/**
 * RecyclerView条目点击回调
 */
public interface OnRecyViewClickListener {
    void OnItemClickListener(View view, int position);
}
