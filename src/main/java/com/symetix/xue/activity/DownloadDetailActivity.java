/*
 * Lists the completed download tasks of one TaskParentModel passed in the launch intent and lets
 * the user delete some of them. modelList holds everything shown and checkedModelList holds the
 * ticked subset. Both are public, and the adapter is given this activity. The top button toggles
 * between NORMAL and DELETE mode, and each toggle clears the selection. Deleting removes tasks
 * through TasksManager and sets RESULT_OK so the launching screen can reload.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.adapter.DownloadDetailAdapter;
import com.symetix.xue.bean.TaskParentModel;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.download.TasksManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    public List<TasksModel> modelList = new ArrayList<>();
    /**
     * Should only ever hold items that are also in modelList, because select-all and the icon
     * state compare the sizes of the two lists.
     */
    public List<TasksModel> checkedModelList = new ArrayList<>();
    private TextView tvTopMenu;
    private View bottomView;
    /**
     * Public so that other classes can read whether the screen is in delete mode.
     */
    public MODE mode = MODE.NORMAL;
    private DownloadDetailAdapter adapter;
    private TaskParentModel parentModel;
    private TextView tvTitle;
    private static final String LUNCH_PARENT_MODEL = "lunch_parent_model";
    /**
     * The launching activity matches this value in onActivityResult.
     */
    public static final int REQUEST_CODE = 101;
    private ImageView ivAll;

    public static void lunch(Activity activity, TaskParentModel parentModel) {
        Intent intent = new Intent(activity, DownloadDetailActivity.class);
        intent.putExtra(LUNCH_PARENT_MODEL, parentModel);
        // Started for a result so that a deletion reported through setResult reaches the caller.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_detail);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.downloading_list);
        tvTopMenu = (TextView) findViewById(R.id.bianji_tv_loading);
        tvTitle = (TextView) findViewById(R.id.bianji_title);
        bottomView = findViewById(R.id.downloadactivity_bottom_ing);
        ivAll = (ImageView) findViewById(R.id.all_select_cb);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        tvTopMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches clear the selection and redraw the list, so entering or leaving
                // delete mode always starts with nothing ticked.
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
        findViewById(R.id.delete_tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when nothing is ticked. Otherwise it deletes each checked task in
                // TasksManager, drops those tasks from the list, clears the selection, marks the
                // result OK and disables editing if the list is now empty. The exit from delete
                // mode depends on TasksManager's overall task count, not on modelList.
                if (checkedModelList.size() > 0) {
                    for (TasksModel model : checkedModelList) {
                        TasksManager.getImpl().deletTask(model);
                    }
                    modelList.removeAll(checkedModelList);
                    checkedModelList.clear();
                    adapter.notifyDataSetChanged();
                    setIvAllState();
                    DownloadDetailActivity.this.setResult(Activity.RESULT_OK);
                    tvTopMenu.setEnabled(modelList.size() > 0);
                    if (TasksManager.getImpl().getTaskCounts() == 0) {
                        mode = MODE.NORMAL;
                        tvTopMenu.setText("编辑");
                        bottomView.setVisibility(View.GONE);
                    }
                    Toast.makeText(DownloadDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle. If every item is ticked it clears all, otherwise it ticks
                // all. For example, 1 of 3 ticked becomes 3 of 3. With an empty list the sizes are
                // both 0, so the first branch runs.
                if (checkedModelList.size() == modelList.size()) {
                    checkedModelList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    checkedModelList.clear();
                    checkedModelList.addAll(modelList);
                    adapter.notifyDataSetChanged();
                }
                setIvAllState();
            }
        });
        findViewById(R.id.back_downloading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Equal sizes show the checked icon. This includes 0 of 0, as happens after every item has
     * been deleted.
     */
    public void setIvAllState() {
        if (checkedModelList.size() == modelList.size()) {
            ivAll.setBackgroundResource(R.drawable.icon_download_checked);
        } else {
            ivAll.setBackgroundResource(R.drawable.icon_download_uncheck);
        }
    }

    private void initData() {
        // The extra must hold a TaskParentModel. Only its completed tasks are listed here.
        parentModel = (TaskParentModel) getIntent().getSerializableExtra(LUNCH_PARENT_MODEL);
        tvTitle.setText(parentModel.getName());
        List<TasksModel> models = parentModel.getCompleteTasksModels();
        if (models != null && models.size() > 0) {
            modelList.addAll(models);
            adapter.notifyDataSetChanged();
        }
        // Editing is disabled when there is nothing to edit.
        tvTopMenu.setEnabled(modelList.size() > 0);
    }

    public enum MODE {
        NORMAL,
        DELETE
    }
}
