/*
 * Single no-argument callback with no data or result passed back.
 */
package com.symetix.xue.interf;

/**
 * 投屏设备搜索结束回调（在搜索线程中调用）
 */
public interface FinishSearch {
    void onFinishSearch();
}
