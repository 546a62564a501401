/*
 * Lists downloads still in progress in a RecyclerView, with the same browse/delete-mode toggle as
 * the completed-downloads screen. It keeps no task list of its own. initData feeds each task from
 * TasksDAO into TasksManager, and the task count, select-all and empty view all read TasksManager.
 * checkedModelList holds the tasks ticked in delete mode. postNotifyDataChanged lets other threads
 * refresh the list and empty view.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.adapter.TaskItemAdapter;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.db.TasksDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadingFragment extends Fragment{
    private RecyclerView recyclerView;
    private TextView tvTopMenu;
    private View bottomView;
    private View emptyView;
    private ImageView ivAll;//全选

    private TaskItemAdapter adapter;
    /**
     * Tasks ticked in delete mode. Select-all fills it from TasksManager's model list.
     */
    public List<TasksModel> checkedModelList = new ArrayList<>();//处于选中的model集合

    /**
     * NORMAL is plain listing. DELETE shows the bottom bar for deleting the ticked tasks.
     */
    public MODE mode = MODE.NORMAL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(final View view) {
        emptyView = view.findViewById(R.id.downloading_empty_view);
        ((TextView) view.findViewById(R.id.empty_tv_desc)).setText("您暂无正在下载的课程~");
        recyclerView = (RecyclerView) view.findViewById(R.id.downloading_list);
        tvTopMenu = (TextView) view.findViewById(R.id.bianji_tv_loading);
        bottomView = view.findViewById(R.id.downloadactivity_bottom_ing);
        ivAll = (ImageView) view.findViewById(R.id.all_select_cb);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskItemAdapter(DownloadingFragment.this);
        recyclerView.setAdapter(adapter);
        //编辑
        tvTopMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering or leaving delete mode always starts from an empty selection.
                if (mode == MODE.DELETE) {
                    mode = MODE.NORMAL;
                    tvTopMenu.setText("编辑");
                    bottomView.setVisibility(View.GONE);
                    checkedModelList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    mode = MODE.DELETE;
                    tvTopMenu.setText("取消");
                    bottomView.setVisibility(View.VISIBLE);
                    checkedModelList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //跳转至已下载
        view.findViewById(R.id.downloaded_btn_ing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownloadActivity)getActivity()).replaceFragment(0);
            }
        });
        //关闭
        view.findViewById(R.id.back_downloading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //删除
        view.findViewById(R.id.delete_tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedModelList.size() > 0) {
                    // Each selected task is removed through TasksManager, so the counts read
                    // afterwards already exclude them.
                    for (TasksModel model : checkedModelList) {
                        TasksManager.getImpl().deletTask(model);
                    }
                    checkedModelList.clear();
                    // Edit stays enabled only while TasksManager still holds tasks.
                    tvTopMenu.setEnabled(TasksManager.getImpl().getTaskCounts() > 0);

                    // Leaves delete mode once no tasks remain. Otherwise it stays in delete mode
                    // for further picks.
                    if (TasksManager.getImpl().getTaskCounts() == 0) {
                        mode = MODE.NORMAL;
                        tvTopMenu.setText("编辑");
                        bottomView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                    // Shows the empty view if this delete removed the last task.
                    showEmptyView();
                    Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //全选
        ivAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 4 tasks with 4 ticked gives 4 == 4, so the selection is cleared. With 1
                // ticked, all 4 are selected.
                if (checkedModelList.size() == TasksManager.getImpl().getTaskCounts()) {
                    checkedModelList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    checkedModelList.clear();
                    checkedModelList.addAll(TasksManager.getImpl().getModelList());
                    adapter.notifyDataSetChanged();
                }

                setIvAllState();
            }
        });


    }

    public void setIvAllState() {
        // Full selection is judged by comparing counts with TasksManager.
        if (checkedModelList.size() == TasksManager.getImpl().getTaskCounts()) {
            ivAll.setBackgroundResource(R.drawable.icon_download_checked);
        } else {

            ivAll.setBackgroundResource(R.drawable.icon_download_uncheck);
        }
    }

    /**
     * Hands each unfinished task read from TasksDAO to TasksManager. A null or empty result adds
     * nothing.
     */
    private void initData() {
        List<TasksModel> taskModels = TasksDAO.getInstance().getDownloadTask();
        if (taskModels != null && taskModels.size() > 0) {
            Iterator<TasksModel> iterator = taskModels.iterator();
            while (iterator.hasNext()) {
                TasksModel model = iterator.next();
                TasksManager.getImpl().addTask(model);

            }
        }
        // Enable state and empty view depend on TasksManager's count after the tasks are added.
        tvTopMenu.setEnabled(TasksManager.getImpl().getTaskCounts() > 0);
        showEmptyView();
    }
    /**
     * Safe to call from any thread, because the refresh is posted to the UI thread. Does nothing
     * before onCreateView has built the adapter, nor while the fragment is not attached.
     */
    public void postNotifyDataChanged() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    showEmptyView();
                }
            });
        }
    }
    private void showEmptyView() {
        // The empty view appears exactly when TasksManager's task count is zero.
        boolean isDownloading = TasksManager.getImpl().getTaskCounts() > 0;
        emptyView.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
    }
    public static enum MODE {
        NORMAL, DELETE
    }
}
