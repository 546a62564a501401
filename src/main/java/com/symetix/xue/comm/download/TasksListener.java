/*
 * Receives FileDownloader callbacks for each download and forwards byte counts and speed to the
 * list row attached to the task as its tag, but only while that row still shows the same id. On
 * error or pause it switches the row to its not-downloaded state and drops the task from
 * TasksManager's id map. On completion it hands the file path to TasksManager for encryption and
 * bookkeeping. A row only gets updates once TasksManager.start or updateViewHolder has set it as
 * the task's tag.
 */
package com.symetix.xue.comm.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

public class TasksListener extends FileDownloadSampleListener {

    /**
     * Returns null when no holder was attached or when the holder's id no longer equals this
     * task's id, for example after it was rebound to another item, so late callbacks cannot
     * overwrite another row.
     */
    private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
        // The tag is set only by TasksManager.updateViewHolder, so any other tag type would fail
        // this cast.
        final TaskItemViewHolder tag = (TaskItemViewHolder) task.getTag();
        if (tag == null) {
            return null;
        }

        if (tag.id != task.getId()) {
            return null;
        }

        return tag;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        final TaskItemViewHolder holder = checkCurrentHolder(task);
        if (holder == null) {
            return;
        }

        holder.updateDownloading(FileDownloadStatus.pending, soFarBytes
                , totalBytes, task.getSpeed());
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        final TaskItemViewHolder holder = checkCurrentHolder(task);
        if (holder == null) {
            return;
        }

        // The started callback carries no byte counts, so zeros are passed.
        holder.updateDownloading(FileDownloadStatus.started, 0, 0
                , task.getSpeed());
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes
            , int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        final TaskItemViewHolder holder = checkCurrentHolder(task);
        if (holder == null) {
            return;
        }

        holder.updateDownloading(FileDownloadStatus.connected, soFarBytes
                , totalBytes, task.getSpeed());
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);

        // The file is encrypted once complete (see completed): the downloader sizes the .temp
        // file up front and writes it from a buffer, so its head is not final while it runs.

        final TaskItemViewHolder holder = checkCurrentHolder(task);
        if (holder == null) {
            return;
        }
        holder.updateDownloading(FileDownloadStatus.progress, soFarBytes
                , totalBytes, task.getSpeed());
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        final TaskItemViewHolder holder = checkCurrentHolder(task);
        if (holder == null) {
            return;
        }

        // error receives no byte counts, so the task's own long counters supply the last known
        // progress.
        holder.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes()
                , task.getLargeFileTotalBytes());

        // Removing the id stops updateViewHolder from re-attaching rows to this finished task; a
        // restart goes through TasksManager.start, which registers a new task.
        TasksManager.getImpl().removeTaskForViewHolder(task.getId());
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);


        final TaskItemViewHolder holder = checkCurrentHolder(task);
        if (holder == null) {
            return;
        }

        // Same order as error: show the paused state first, then unregister the task.
        holder.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
        TasksManager.getImpl().removeTaskForViewHolder(task.getId());
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
        // There is no holder update here. onCompete drops the model and refreshes the download
        // screen. The finished file is encrypted in place and its flag set to 1, once.
        TasksManager.getImpl().encrypt(task.getPath());
        // Runs only after encrypt has returned, so the model leaves modelList after the file has
        // been processed.
        TasksManager.getImpl().onCompete(task.getId());
    }
}
