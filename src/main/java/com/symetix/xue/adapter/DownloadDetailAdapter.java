/*
 * Lists the download tasks of one group inside DownloadDetailActivity and opens or selects a task
 * on tap. It keeps no data of its own: the list, the mode and the checked set are read directly
 * from the activity's modelList, mode and checkedModelList fields. Changes to those fields appear
 * only after a notify call. onBindViewHolder stores each holder as its itemView's tag together
 * with the bound position, and the single click listener created in onCreateViewHolder reads that
 * tag back to find the model. In delete mode a tap toggles selection; otherwise it marks the task
 * played and launches the matching player.
 */
package com.symetix.xue.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symetix.xue.R;
import com.symetix.xue.activity.AudioPlayActivity;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.DownloadDetailActivity;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDetailAdapter extends RecyclerView.Adapter<DownloadDetailAdapter.TaskItemViewHolder> {

    private DownloadDetailActivity activity;

    public DownloadDetailAdapter(DownloadDetailActivity activity) {
        this.activity = activity;
    }

    public class TaskItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Refreshed by update on every bind; the click listener uses it to index
         * activity.modelList.
         */
        public int position;
        public int id;
        public ImageView checkBox;
        public TextView tvState;
        public TextView tvSize;

        public TextView tvTitle;
        public ImageView ibPlay;
        public ImageView ibArrow;
        public ImageView divider;

        public TaskItemViewHolder(View itemView) {
            super(itemView);
            assignViews();
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }

        /**
         * Called from onBindViewHolder so that a reused holder always points at the row it
         * currently shows.
         */
        public void update(int id, int position) {
            this.id = id;
            this.position = position;
        }

        //初始化View
        private void assignViews() {
            tvState = (TextView) findViewById(R.id.downloaded_detail_state);
            tvSize = (TextView) findViewById(R.id.downloaded_detail_size);
            tvTitle = (TextView) findViewById(R.id.downloaded_detail_title);
            checkBox = (ImageView) findViewById(R.id.downloaded_detail_cb);
            ibPlay = (ImageView) findViewById(R.id.downloaded_detail_play);
            ibArrow = (ImageView) findViewById(R.id.downloaded_detail_arrow);
            divider = (ImageView) findViewById(R.id.downloaded_detail_divider);

        }
    }

    @Override
    public TaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_detail, parent, false);
        final TaskItemViewHolder holder = new TaskItemViewHolder(inflatedView);
        // Created once per holder. It finds the model through the view's tag, not a captured
        // position, because the holder is later bound to other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is null until the holder has been bound once, so a tap before that does
                // nothing.
                if (view.getTag() != null) {
                    final TaskItemViewHolder holder = (TaskItemViewHolder) view.getTag();
                    final TasksModel model = activity.modelList.get(holder.position);
                    if (activity.mode == DownloadDetailActivity.MODE.DELETE) {
                        // Toggles membership: a checked model is removed and an unchecked one is
                        // added. A full refresh then redraws every checkbox icon, and the activity
                        // is told to update from the new selection.
                        if (activity.checkedModelList.contains(model)) {
                            activity.checkedModelList.remove(model);
                        } else {
                            activity.checkedModelList.add(model);
                        }
                        notifyDataSetChanged();
                        activity.setIvAllState();
                    } else {
                        // Type 3 tasks keep their course data as JSON in minfo; when
                        // StringUtil.isEmpty reports it empty, the tap does nothing.
                        if (model.getType() == 3) {
                            String minfo = model.getMinfo();
                            if (!StringUtil.isEmpty(minfo)) {
                                Gson gson = new Gson();
                                AynchronousCourseDataInfo dataInfo = gson.fromJson(minfo, AynchronousCourseDataInfo.class);
                                // The parsed course info is given the task's sid as its study code
                                // before it is passed to a player screen.
                                dataInfo.setStudy_code(model.getSid());
                                List<AynchronousCourseDataInfo> list = new ArrayList<AynchronousCourseDataInfo>();
                                list.add(dataInfo);
                                // The played state is recorded both through TasksManager and on
                                // the in-memory model, so the delayed refresh shows the new state
                                // text. RESULT_OK lets the caller see that something changed.
                                TasksManager.getImpl().updatePlayState(model.getId());
                                model.setState(1);
                                notifyDataSetChangedDelay();
                                activity.setResult(activity.RESULT_OK);
                                // Video type "1" opens AynchronousCourseActivity with type 1, and
                                // "2" opens AudioPlayActivity. Any other value launches nothing,
                                // although the task is already marked played.
                                if (dataInfo.getVideo_type().equals("1"))
                                    AynchronousCourseActivity.lunchType(activity, list, 1);
                                else if (dataInfo.getVideo_type().equals("2")) {
                                    AudioPlayActivity.lunch(activity, list);
                                }
                            }
                        } else {
                                // Non-course tasks are recorded through CommonUtils.recordLearn
                                // with the task's sid, then played in MyMediaPlayerActivity from
                                // the local path, with the URL, cover and name.
                                CommonUtils.recordLearn(activity, model.getSid(), 1);
                                MyMediaPlayerActivity.lunch(activity, model.getPath(), model.getUrl(), true, model.getCover(), model.getName());
                                TasksManager.getImpl().updatePlayState(model.getId());
                                model.setState(1);
                                notifyDataSetChangedDelay();
                                activity.setResult(activity.RESULT_OK);
                        }
                    }
                }
            }
        });
        return holder;
    }

    /**
     * Each call creates a new Handler on the calling thread's looper, here the UI thread of the
     * click. Its empty message arrives after 1000 ms and triggers a full refresh.
     */
    private void notifyDataSetChangedDelay() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                notifyDataSetChanged();
            }
        };

        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onBindViewHolder(TaskItemViewHolder holder, int position) {
        TasksModel model = activity.modelList.get(position);
        holder.update(model.getId(), position);

        // The checkbox appears only in DELETE mode, and its icon depends on whether the model is
        // in checkedModelList.
        holder.checkBox.setVisibility(activity.mode == DownloadDetailActivity.MODE.DELETE ? View.VISIBLE : View.GONE);
        holder.checkBox.setBackgroundResource(activity.checkedModelList.contains(model) ?
                R.drawable.icon_download_checked : R.drawable.icon_download_uncheck);

        // The click listener set in onCreateViewHolder depends on this tag to find the holder and
        // its position.
        holder.itemView.setTag(holder);

        holder.tvTitle.setText(model.getName());
        File file = new File(model.getPath());
        if (file.exists()) {
            // Integer division gives whole MiB. For example, 5,500,000 bytes shows "5MB", and
            // anything under 1,048,576 bytes shows "0MB". When the file is missing, the size text
            // is cleared.
            int size = (int) (file.length() / 1048576);
            holder.tvSize.setText(size + "MB");
        } else {
            holder.tvSize.setText("");
        }

        // Course tasks (type 3) show studied or not studied, hide the size, play button and
        // divider, and show the arrow. All other types show watched or not watched and the reverse
        // set of views.
        if (model.getType() == 3) {
            holder.tvState.setText(model.getState() == 1 ? "已学习" : "未学习");
            holder.tvSize.setVisibility(View.GONE);
            holder.ibPlay.setVisibility(View.GONE);
            holder.ibArrow.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.tvState.setText(model.getState() == 1 ? "已观看" : "未观看");
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.ibPlay.setVisibility(View.VISIBLE);
            holder.ibArrow.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A played task (state 1) uses the download_size color; any other state is shown in green.
        holder.tvState.setTextColor(model.getState() == 1 ? activity.getResources().getColor(R.color.download_size)
                : activity.getResources().getColor(R.color.green));
    }

    @Override
    public int getItemCount() {
        // Expects activity.modelList to be non-null, since it is read without a check.
        return activity.modelList.size();
    }
}
