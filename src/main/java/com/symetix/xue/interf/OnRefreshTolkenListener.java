/*
 * Two no-argument callbacks, one for each outcome of the refresh.
 */
package com.symetix.xue.interf;

/**
 * token刷新结果回调
 */
public interface OnRefreshTolkenListener {
    void onRefreshSuccess();

    void onRefreshFailed();
}
