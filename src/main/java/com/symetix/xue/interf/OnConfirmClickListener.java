/*
 * Single no-argument callback with no parameters and no return value.
 */
package com.symetix.xue.interf;

/**
 * 选课页面确认按钮点击回调
 */
public interface OnConfirmClickListener {
    void onConfirmClick();
}
