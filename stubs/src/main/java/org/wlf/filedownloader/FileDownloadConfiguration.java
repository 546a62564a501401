/*
 * Stand-in for the wlf FileDownloader settings, which no registry serves: the settings the app
 * gives (download folder, parallel tasks, retries, debug log, connect timeout).
 */
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    final Context context;
    final String downloadDir;
    final int taskSize;
    final int retryTimes;
    final boolean debug;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder b) {
        context = b.context;
        downloadDir = b.downloadDir;
        taskSize = b.taskSize;
        retryTimes = b.retryTimes;
        debug = b.debug;
        connectTimeout = b.connectTimeout;
    }

    public static class Builder {

        private final Context context;
        private String downloadDir;
        private int taskSize = 2;
        private int retryTimes = 0;
        private boolean debug;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder configFileDownloadDir(String dir) {
            downloadDir = dir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            taskSize = Math.max(1, size);
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            retryTimes = Math.max(0, times);
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder configConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
