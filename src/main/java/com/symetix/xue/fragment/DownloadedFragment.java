/*
 * Shows completed downloads as groups in a grid, and lets the user switch between browsing and a
 * multi-select delete mode. initData loads the groups from TasksDAO into taskParentModelList,
 * which the grid shows. The delete, select-all and item handlers then read and change that list
 * together with mode and checkedList. Deleting hands every completed child task of each selected
 * group to TasksManager and then drops those groups from the list. After selection changes,
 * setIvAllState updates the select-all icon by comparing the two list sizes.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.activity.DownloadDetailActivity;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.adapter.DownloadedAdapter;
import com.symetix.xue.bean.TaskParentModel;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.db.TasksDAO;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends Fragment{
    private GridView gridView;

    private TextView tvTopMenu;
    private View bottomView;
    private View viewEmpty;
    private ImageView ivAll;
    private DownloadedAdapter adapter;

    /**
     * Backs the grid. onItemClick indexes it by the clicked grid position, so its order must match
     * the order the grid shows.
     */
    public List<TaskParentModel> taskParentModelList = new ArrayList<>(); //下载完成后实体集合
    /**
     * Groups ticked in DELETE mode. onItemClick toggles entries with contains, so it holds no
     * duplicates, and the size comparison against taskParentModelList stays meaningful.
     */
    public List<TaskParentModel> checkedList = new ArrayList<>();//处于选中的model集合

    /**
     * In NORMAL a tap opens or plays an item. In DELETE a tap toggles its selection.
     */
    public DownloadedFragment.MODE mode = DownloadedFragment.MODE.NORMAL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root view's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_downloaded,null);
        // Must run before initData, which uses the adapter, viewEmpty and tvTopMenu that initView
        // assigns.
        initView(view);
        initData();
        return view;
    }

    private void initView(final View view) {

        gridView = (GridView) view.findViewById(R.id.downloaded_gv);
        tvTopMenu = (TextView) view.findViewById(R.id.bianji_tv_loading);
        bottomView =  view.findViewById(R.id.downloadactivity_bottom_ing);
        viewEmpty = view.findViewById(R.id.downloaded_empty_view);
        ivAll = (ImageView) view.findViewById(R.id.all_select_cb);

        adapter = new DownloadedAdapter(DownloadedFragment.this);
        gridView.setAdapter(adapter);

        tvTopMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches clear the selection, so entering or leaving delete mode starts
                // with nothing ticked, and both redraw the rows for the new mode.
                if (mode == DownloadedFragment.MODE.DELETE) {
                    mode = DownloadedFragment.MODE.NORMAL;
                    tvTopMenu.setText("编辑");
                    bottomView.setVisibility(View.GONE);
                    checkedList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    mode = DownloadedFragment.MODE.DELETE;
                    tvTopMenu.setText("取消");
                    bottomView.setVisibility(View.VISIBLE);
                    checkedList.clear();
                    adapter.notifyDataSetChanged();
                }
                // With an empty grid, 0 == 0, so the icon shows as checked.
                setIvAllState();
            }
        });
        //跳转到下载中
        view.findViewById(R.id.downloading_btn_ing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownloadActivity)getActivity()).replaceFragment(1);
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
                // Does nothing when nothing is selected, though the empty-view update at the end
                // still runs.
                if (checkedList.size() > 0) {
                    for (TaskParentModel parentModel : checkedList) {
                        List<TasksModel> tasksModels = parentModel.getCompleteTasksModels();
                        for(TasksModel model:tasksModels){
                            TasksManager.getImpl().deletTask(model);
                        }
                    }

                    // Must come before checkedList.clear(). Clearing first would leave the deleted
                    // groups in the grid.
                    taskParentModelList.removeAll(checkedList);
                    adapter.notifyDataSetChanged();

                    checkedList.clear();
                    tvTopMenu.setEnabled(taskParentModelList.size() > 0);

                    // Leaves delete mode only when TasksManager reports no tasks at all, not
                    // merely when this grid is empty.
                    if (TasksManager.getImpl().getTaskCounts() == 0) {
                        mode = MODE.NORMAL;
                        tvTopMenu.setText("编辑");
                        bottomView.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                }
                viewEmpty.setVisibility(taskParentModelList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        //全选
        ivAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 3 groups with 2 ticked gives 2 != 3, so all 3 become ticked. A second
                // tap then gives 3 == 3, and the selection is cleared.
                if (checkedList.size() == taskParentModelList.size()) {
                    checkedList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    checkedList.clear();
                    checkedList.addAll(taskParentModelList);
                    adapter.notifyDataSetChanged();
                }
                setIvAllState();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight into taskParentModelList.
                TaskParentModel model = taskParentModelList.get(position);

                if (mode == DownloadedFragment.MODE.DELETE) {
                    if (checkedList.contains(model)) {
                        checkedList.remove(model);
                    } else {

                        checkedList.add(model);
                    }

                    setIvAllState();
                    adapter.notifyDataSetChanged();
                } else {
                    //类型1和3进入详情页
                    if (model.getType() == 1 || model.getType() == 3) {
                          DownloadDetailActivity.lunch(DownloadedFragment.this.getActivity(), model);
                    } else {
                        //单个点播，跳转直接播放视频
                        TasksModel tasksModel = model.getCompleteTasksModels().get(0);
                        MyMediaPlayerActivity.lunch(DownloadedFragment.this.getActivity()
                                , tasksModel.getPath()
                                , tasksModel.getUrl()
                                , true
                                , tasksModel.getCover()
                                ,tasksModel.getName());
                        //标记已经播放过
                        TasksManager.getImpl().updatePlayState(tasksModel.getId());
                    }
                }
            }
        });
    }
    /**
     * Replaces the list contents with a fresh DAO read. A null or empty result shows the empty
     * view. checkedList is left as it is.
     */
    public void initData(){
        List<TaskParentModel> taskModels = TasksDAO.getInstance().getTaskParentModels();
        taskParentModelList.clear();
        if (taskModels != null && taskModels.size() > 0) {
            taskParentModelList.addAll(taskModels);
            viewEmpty.setVisibility(View.GONE);
        }else{
            viewEmpty.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        // Editing is only possible when there is something to edit.
        tvTopMenu.setEnabled(taskParentModelList .size() > 0);
    }

    /**
     * Compares sizes only, so "all selected" means both lists have the same count.
     */
    public void setIvAllState() {
        if (checkedList.size() == taskParentModelList.size()) {
            ivAll.setBackgroundResource(R.drawable.icon_download_checked);
        } else {

            ivAll.setBackgroundResource(R.drawable.icon_download_uncheck);
        }
    }
    public static enum MODE {
        NORMAL, DELETE
    }
}
