/*
 * Completes the most recent request made to Robolectric's shadow DownloadManager, the job the
 * system download manager does for the app. It fetches the request's URI over HTTP into the
 * request's destination and records the size and a successful status on the request. It then
 * broadcasts ACTION_DOWNLOAD_COMPLETE with the request's id, so the app's completion handling runs
 * as if the system had finished.
 */
package com.symetix.xue.downloads;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/** Plays the system's download manager in the update download. */
final class SystemDownloads {
    private SystemDownloads() {
    }

    /**
     * Does what the download manager does for the app's last request: fetches its address into
     * the destination it names, marks it done and broadcasts its completion. Returns the file.
     */
    static File completeLast(Context context) throws IOException {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager system = shadowOf(dm);
        // The shadow's static requestMap is read by reflection to get the ids of all queued
        // requests.
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        // The largest id is taken as the last request; with ids 1 and 2 queued, 2 is completed. An
        // empty map makes Collections.max throw NoSuchElementException.
        long id = Collections.max(requests.keySet());
        ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(id));
        File file = new File(request.getDestination().getPath());
        // Creates the destination's directories, so that writing into a path nobody has made yet
        // does not fail.
        file.getParentFile().mkdirs();
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks, stopping once read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            c.disconnect();
        }
        // Total and bytes-so-far are both set to the file's length, so a status query reports the
        // download as complete.
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return file;
    }
}
