/*
 * Stand-in for the wlf FileDownloader, which no registry serves: a small working downloader.
 * Files are fetched over HTTP (HttpURLConnection) on background threads, at most the configured
 * number at once, into "<name>.temp" and renamed when complete; a paused or broken download
 * resumes with a Range request where the server allows it. Failed transfers are retried the
 * configured number of times. Records of known urls live as long as the process. Every callback
 * is delivered on the main thread.
 */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final long REPORT_INTERVAL_MS = 300;

    private static volatile FileDownloadConfiguration sConfig;
    private static ExecutorService sPool;
    private static Handler sMain;
    /**
     * Download records are held only in memory here. The wlf library stores its records in a
     * database, so there they outlast a restart of the app.
     */
    private static final Map<String, DownloadFileInfo> sFiles = new ConcurrentHashMap<String, DownloadFileInfo>();
    private static final Set<String> sActive = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> sPauseAsked = Collections.synchronizedSet(new HashSet<String>());
    private static final List<OnFileDownloadStatusListener> sListeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration configuration) {
        if (sPool != null) {
            sPool.shutdown();
        }
        sConfig = configuration;
        sPool = Executors.newFixedThreadPool(configuration.taskSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, TAG);
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sListeners.remove(listener);
    }

    /** Tells whether the url is known already, or else asks the server for its name and size. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        final FileDownloadConfiguration config = config();
        if (sFiles.containsKey(url)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetectUrlFileExist(url);
                }
            });
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    c = open(url, config);
                    int code = c.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    final String name = fileName(url, c.getHeaderField("Content-Disposition"));
                    final long size = c.getContentLengthLong();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectNewDownloadFile(url, name, config.downloadDir, size);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    log("detect failed: " + url, e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDetectUrlFileFailed(url,
                                    new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(String.valueOf(e.getMessage()), e));
                        }
                    });
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        }, TAG + "-detect");
        t.setDaemon(true);
        t.start();
    }

    /** Records a new download of url into saveDir/fileName (replacing an older one) and starts it. */
    public static void createAndStart(String url, String saveDir, String fileName) {
        DownloadFileInfo info = new DownloadFileInfo(url, saveDir == null ? config().downloadDir : saveDir, fileName);
        if (sActive.contains(url)) {
            return;
        }
        sFiles.put(url, info);
        info.tempFile().delete();
        submit(info);
    }

    /** Starts or resumes a known download; a finished one whose file is still there is reported done. */
    public static void start(String url) {
        config();
        final DownloadFileInfo info = sFiles.get(url);
        if (info == null) {
            fail(url, null, new IOException("not a known download: " + url));
            return;
        }
        if (info.completed && info.file().exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (OnFileDownloadStatusListener l : sListeners) {
                        l.onFileDownloadStatusCompleted(info);
                    }
                }
            });
            return;
        }
        info.completed = false;
        submit(info);
    }

    /** Pauses a running download; it stops after the block it is writing. */
    public static void pause(String url) {
        if (sActive.contains(url)) {
            sPauseAsked.add(url);
        }
    }

    private static void submit(final DownloadFileInfo info) {
        if (!sActive.add(info.url)) {
            return;
        }
        sPauseAsked.remove(info.url);
        notifyStatus(info, Status.WAITING);
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    private static void download(DownloadFileInfo info) {
        notifyStatus(info, Status.PREPARING);
        int retries = config().retryTimes;
        for (int attempt = 0; ; attempt++) {
            try {
                boolean done = transfer(info);
                sActive.remove(info.url);
                if (done) {
                    info.completed = true;
                    notifyStatus(info, Status.COMPLETED);
                } else {
                    notifyStatus(info, Status.PAUSED);
                }
                return;
            } catch (IOException | RuntimeException e) {
                log("download failed (attempt " + (attempt + 1) + "): " + info.url, e);
                if (attempt >= retries || sPauseAsked.contains(info.url)) {
                    sActive.remove(info.url);
                    fail(info.url, info, e);
                    return;
                }
            }
        }
    }

    /** @return true when the file is complete, false when paused */
    private static boolean transfer(DownloadFileInfo info) throws IOException {
        File dir = new File(info.saveDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        File temp = info.tempFile();
        long have = temp.exists() ? temp.length() : 0;
        HttpURLConnection c = open(info.url, config());
        try {
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = c.getContentLengthLong();
            info.fileSize = length < 0 ? -1 : have + length;
            info.downloadedSize = have;
            notifyStatus(info, Status.PREPARED);

            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(temp, append);
            try {
                byte[] buf = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastSize = have;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.downloadedSize += n;
                    if (sPauseAsked.remove(info.url)) {
                        return false;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= REPORT_INTERVAL_MS) {
                        reportProgress(info, info.downloadedSize - lastSize, now - lastTime);
                        lastTime = now;
                        lastSize = info.downloadedSize;
                    }
                }
                reportProgress(info, info.downloadedSize - lastSize, Math.max(1, System.currentTimeMillis() - lastTime));
            } finally {
                out.close();
                in.close();
            }
        } finally {
            c.disconnect();
        }
        if (info.fileSize >= 0 && info.downloadedSize < info.fileSize) {
            throw new IOException("connection closed after " + info.downloadedSize + " of " + info.fileSize + " bytes");
        }
        info.fileSize = info.downloadedSize;
        File file = info.file();
        if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
            throw new IOException("cannot rename " + temp + " to " + file);
        }
        return true;
    }

    private static void reportProgress(final DownloadFileInfo info, long bytes, long millis) {
        final float speedKb = bytes / 1024f / (millis / 1000f);
        final long remaining = info.fileSize < 0 || speedKb <= 0 ? -1
                : (long) ((info.fileSize - info.downloadedSize) / 1024f / speedKb);
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : sListeners) {
                    l.onFileDownloadStatusDownloading(info, speedKb, remaining);
                }
            }
        });
    }

    private enum Status { WAITING, PREPARING, PREPARED, PAUSED, COMPLETED }

    private static void notifyStatus(final DownloadFileInfo info, final Status status) {
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : sListeners) {
                    switch (status) {
                        case WAITING:
                            l.onFileDownloadStatusWaiting(info);
                            break;
                        case PREPARING:
                            l.onFileDownloadStatusPreparing(info);
                            break;
                        case PREPARED:
                            l.onFileDownloadStatusPrepared(info);
                            break;
                        case PAUSED:
                            l.onFileDownloadStatusPaused(info);
                            break;
                        case COMPLETED:
                            l.onFileDownloadStatusCompleted(info);
                            break;
                    }
                }
            }
        });
    }

    private static void fail(final String url, final DownloadFileInfo info, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                OnFileDownloadStatusListener.FileDownloadStatusFailReason reason =
                        new OnFileDownloadStatusListener.FileDownloadStatusFailReason(String.valueOf(e.getMessage()), e);
                for (OnFileDownloadStatusListener l : sListeners) {
                    l.onFileDownloadStatusFailed(url, info, reason);
                }
            }
        });
    }

    private static HttpURLConnection open(String url, FileDownloadConfiguration config) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(config.connectTimeout);
        c.setReadTimeout(Math.max(config.connectTimeout, 30000));
        c.setInstanceFollowRedirects(true);
        return c;
    }

    /** The name from a Content-Disposition header, else the last segment of the url's path. */
    static String fileName(String url, String disposition) {
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
                if (name.length() > 0) {
                    return new File(name).getName();
                }
            }
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            // keep it as it is
        }
        return name.length() > 0 ? name : "download";
    }

    private static FileDownloadConfiguration config() {
        FileDownloadConfiguration config = sConfig;
        if (config == null) {
            throw new IllegalStateException("FileDownloader.init has not been called");
        }
        return config;
    }

    private static synchronized void post(Runnable r) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(r);
    }

    private static void log(String msg, Throwable e) {
        FileDownloadConfiguration config = sConfig;
        if (config != null && config.debug) {
            Log.d(TAG, msg, e);
        }
    }
}
