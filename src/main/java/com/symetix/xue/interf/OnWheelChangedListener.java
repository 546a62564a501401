/*
 * Callback receiving the WheelView that changed along with its previous and new values.
 */
package com.symetix.xue.interf;

import com.symetix.xue.comm.view.WheelView.WheelView;

/**
 * 滚轮选中项变化回调
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
