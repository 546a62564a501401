/*
 * Two no-argument callbacks, one for each dialog button, neither returning anything.
 */
package com.symetix.xue.interf;

/**
 * 对话框按钮点击回调
 */
public interface OnDialogClickListener {
    void doConfirm();

    void doCancel();
}
