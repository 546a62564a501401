/*
 * Receives download results for one URL and target path, including progress in bytes.
 */
package com.symetix.xue.comm.download;

public interface SimpleDownloadCallBack {
    void onFailure(String url, String filePath);

    void onSuccess(String url, String filePath);

    void onLoading(String url, String filePath, long soFarBytes, long totalBytes);
}
