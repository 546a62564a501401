/*
 * Single no-argument callback that carries no data and returns nothing.
 */
package com.symetix.xue.interf;

/**
 * 从其他模块切换到选课模块时的回调
 */
public interface OnChooseOtherModuleListener {
    void onChoose();
}
