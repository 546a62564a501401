/*
 * Binds the download tasks held by the TasksManager singleton to a RecyclerView; the row count and
 * each row's task come from it by position. Each row's title, checkbox and buttons reflect the
 * task's download status and the owning DownloadingFragment's delete mode and checked list. Click
 * listeners are made once per holder in onCreateViewHolder, and they find the bound holder through
 * view tags set in onBindViewHolder. Row clicks toggle the task in the fragment's checked list,
 * and button clicks start or pause the download.
 */
package com.symetix.xue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.symetix.xue.R;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.download.TaskItemViewHolder;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.fragment.DownloadingFragment;

import java.io.File;

public class TaskItemAdapter extends RecyclerView.Adapter<TaskItemViewHolder> {
    private DownloadingFragment fragment;

    public TaskItemAdapter(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public TaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading, parent, false);
        TaskItemViewHolder holder = new TaskItemViewHolder(inflate);
        // One shared listener serves all three buttons and tells them apart by view id.
        holder.btnLoad.setOnClickListener(taskActionOnClickListener);
        holder.btnReload.setOnClickListener(taskActionOnClickListener);
        holder.btnPause.setOnClickListener(taskActionOnClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only in onBindViewHolder, so a click on a row that has never been
                // bound is ignored.
                if (v.getTag() != null) {
                    TaskItemViewHolder holder = (TaskItemViewHolder) v.getTag();
                    // Looks up the task by the holder's position and toggles it in the fragment's
                    // checked list: a task already there is removed, otherwise it is added.
                    TasksModel tasksModel = TasksManager.getImpl().get(holder.position);
                    if (fragment.checkedModelList.contains(tasksModel))
                        fragment.checkedModelList.remove(tasksModel);
                    else
                        fragment.checkedModelList.add(tasksModel);

                    fragment.setIvAllState();
                    // Rebinds every row so each checkbox redraws from the updated list.
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TaskItemViewHolder holder, int position) {
        final TasksModel tasksModel = TasksManager.getImpl().get(position);

        holder.update(tasksModel.getId(), position);

        // The checkbox shows only in DELETE mode, and its drawable follows whether
        // checkedModelList contains this task.
        holder.checkBox.setVisibility(fragment.mode == DownloadingFragment.MODE.DELETE ? View.VISIBLE : View.GONE);
        holder.checkBox.setBackgroundResource(fragment.checkedModelList.contains(tasksModel) ? R.drawable.icon_download_checked : R.drawable.icon_download_uncheck);

        // 将ViewHolder作为Tag，供点击事件取回
        holder.btnLoad.setTag(holder);
        holder.btnReload.setTag(holder);
        holder.btnPause.setTag(holder);
        holder.itemView.setTag(holder);
        holder.tvTitle.setText(tasksModel.getName());
        // Hands the holder to TasksManager, keyed by its task id.
        TasksManager.getImpl().updateViewHolder(holder.id, holder);

        // Turns the pause button back on, because the not-ready branch below disables it on a
        // holder that may be recycled.
        holder.btnPause.setEnabled(true);
        // The order of checks matters. Pending, started and connected are tested before any file
        // check. Next, if neither the target file nor its FileDownloader temp file exists, the row
        // shows not downloaded with 0 of 0 bytes, even when the status is progress. Only then does
        // progress show as downloading. Every other status shows not downloaded with the known
        // so-far and total bytes.
        if (TasksManager.getImpl().isReady()) {
            final int status = TasksManager.getImpl().getStatus(tasksModel.getId(), tasksModel.getPath());
            if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                // start task, but file not created yet
                holder.updateDownloading(status, TasksManager.getImpl().getSoFar(tasksModel.getId())
                        , TasksManager.getImpl().getTotal(tasksModel.getId()), 0);
            } else if (!new File(tasksModel.getPath()).exists() &&
                    !new File(FileDownloadUtils.getTempPath(tasksModel.getPath())).exists()) {
                // not exist file
                holder.updateNotDownloaded(status, 0, 0);
            } else if (status == FileDownloadStatus.progress) {
                // 下载中
                holder.updateDownloading(status, TasksManager.getImpl().getSoFar(tasksModel.getId())
                        , TasksManager.getImpl().getTotal(tasksModel.getId()), 0);
            }else{
                holder.updateNotDownloaded(status, TasksManager.getImpl().getSoFar(tasksModel.getId())
                        , TasksManager.getImpl().getTotal(tasksModel.getId()));
            }
        } else {
            // Until TasksManager is ready, the row shows only a disabled pause button.
            holder.btnPause.setVisibility(View.VISIBLE);
            holder.btnReload.setVisibility(View.GONE);
            holder.btnLoad.setVisibility(View.GONE);
            holder.btnPause.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return TasksManager.getImpl().getTaskCounts();
    }

    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button that has never been bound has no tag, so the click does nothing.
            if (v.getTag() == null) {
                return;
            }

            TaskItemViewHolder holder = (TaskItemViewHolder) v.getTag();

            // The loading_reload and loading_pause ids both start the task at the holder's
            // position through TasksManager, passing this holder. loading_load pauses the download
            // with the holder's id through FileDownloader.
            switch (v.getId()) {
                case R.id.loading_reload:
                case R.id.loading_pause:
                    TasksModel tasksModel = TasksManager.getImpl().get(holder.position);
                    TasksManager.getImpl().start(tasksModel, holder);
                    break;
                case R.id.loading_load:
                    FileDownloader.getImpl().pause(holder.id);
                    break;
            }
        }
    };
}
