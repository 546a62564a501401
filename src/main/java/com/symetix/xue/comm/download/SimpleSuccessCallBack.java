/*
 * Signals a finished download with no arguments.
 */
package com.symetix.xue.comm.download;

public interface SimpleSuccessCallBack {
    void onSuccess();
}
