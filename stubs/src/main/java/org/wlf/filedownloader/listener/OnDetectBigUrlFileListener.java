/*
 * Stand-in for the wlf FileDownloader detect listener, which no registry serves.
 */
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    /** The url is not known yet: the name and size the server gives, and the configured folder. */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    /** The url is already known to the downloader (start it again with FileDownloader.start). */
    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {

        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
