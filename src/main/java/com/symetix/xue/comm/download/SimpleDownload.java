/*
 * Wraps a download library so one file download reports progress, success and failure to a
 * SimpleDownloadCallBack on the Handler's thread. downloadFile stores the URL, target path and
 * callback in fields, asks the library to detect the URL, then creates or restarts the download or
 * reports failure. A status listener registered with the library turns its events into Handler
 * messages, and success or failure removes that listener. Because each call overwrites the shared
 * fields, one instance serves one download at a time.
 */
package com.symetix.xue.comm.download;

import android.os.Handler;
import android.os.Message;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class SimpleDownload {
    /**
     * Message codes that the status listener sends to mHandler.
     */
    private static final int HANDLER_DOWNLOAD_SUCCESS = 0;//下载成功
    private static final int HANDLER_DOWNLOAD_FAILURE = 1;//下载失败
    private static final int HANDLER_DOWNLOAD_LOADING = 2;//下载中
    private SimpleDownloadCallBack mCallBack;
    private String fileUrl;

    private String filePath;
    private OnFileDownloadStatusListener mStatusListener;
    /**
     * Created with no Looper argument, so it binds to the thread constructing SimpleDownload, and
     * all callback methods run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_DOWNLOAD_SUCCESS:
                    if (mCallBack != null) {
                        mCallBack.onSuccess(fileUrl, filePath);

                    }
                    break;
                case HANDLER_DOWNLOAD_FAILURE:
                    if (mCallBack != null) {
                        mCallBack.onFailure(fileUrl, filePath);
                    }
                    break;
                case HANDLER_DOWNLOAD_LOADING:
                    // Only loading messages carry a SimpleDownloadItem in obj.
                    SimpleDownloadItem item = (SimpleDownloadItem) msg.obj;

                    if (mCallBack != null) {
                        mCallBack.onLoading(fileUrl, filePath, item.soFarBytes, item.totalBytes);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * filePath is path + name with no separator added, so path must end with one.
     */
    public void downloadFile(final String name, String url, final String path, SimpleDownloadCallBack callBackn, final SimpleSuccessCallBack successCallBack) {
        fileUrl = url;
        filePath = path + name;
        mCallBack = callBackn;
        final String downloadUrl = url;
        // A new URL is created and started in path under name, a URL the library already knows is
        // restarted, and a detection failure drops the status listener and posts a failure.
        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(url, path, name);
            }

            @Override
            public void onDetectUrlFileExist(String url) {

                FileDownloader.start(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                FileDownloader.unregisterDownloadStatusListener(mStatusListener);
                mHandler.sendEmptyMessage(HANDLER_DOWNLOAD_FAILURE);
            }
        });
        // The library delivers status events for all its downloads, so completion and failure
        // handlers compare the URL before acting.
        FileDownloader.registerDownloadStatusListener(mStatusListener = new OnFileDownloadStatusListener() {


            @Override
            public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

            }

            @Override
            public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

            }

            @Override
            public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
                // Sizes are copied into an item because the handler reads them later on its own
                // thread.
                SimpleDownloadItem item = new SimpleDownloadItem(downloadFileInfo.getDownloadedSizeLong(), downloadFileInfo.getFileSizeLong());
                Message message = Message.obtain();
                message.what = HANDLER_DOWNLOAD_LOADING;
                message.obj = item;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

            }

            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                // The listener is unregistered before posting, so no further events reach this
                // download; successCallBack runs directly here rather than through mHandler, so it
                // may run before the onSuccess message is handled.
                if (downloadFileInfo == null || !downloadUrl.equals(downloadFileInfo.getUrl())) {
                    return;
                }
                FileDownloader.unregisterDownloadStatusListener(this);
                Message message = Message.obtain();
                message.what = HANDLER_DOWNLOAD_SUCCESS;
                mHandler.sendMessage(message);
                if (successCallBack != null) {
                    successCallBack.onSuccess();
                }
            }

            @Override
            public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
                // Failures for other URLs are ignored; a match removes the listener and posts a
                // failure.
                if (!downloadUrl.equals(url)) {
                    return;
                }
                FileDownloader.unregisterDownloadStatusListener(this);
                Message message = Message.obtain();
                message.what = HANDLER_DOWNLOAD_FAILURE;

                mHandler.sendMessage(message);
            }

            @Override
            public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

            }
        });
    }

    /**
     * Carries downloaded and total byte counts from a status event into a Handler message.
     */
    private class SimpleDownloadItem {
        private long soFarBytes;
        private long totalBytes;

        public SimpleDownloadItem(long soFarBytes, long totalBytes) {
            this.soFarBytes = soFarBytes;
            this.totalBytes = totalBytes;
        }
    }

}
