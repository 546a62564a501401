/*
 * Stand-in for the wlf FileDownloader record of one download, which no registry serves.
 */
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {

    final String url;
    final String saveDir;
    final String fileName;
    volatile long downloadedSize;
    volatile long fileSize = -1;
    volatile boolean completed;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /** The full size, or -1 while the server has not told it. */
    public long getFileSizeLong() {
        return fileSize;
    }

    File file() {
        return new File(saveDir, fileName);
    }

    File tempFile() {
        return new File(saveDir, fileName + ".temp");
    }
}
