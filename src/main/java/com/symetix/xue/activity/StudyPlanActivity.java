/*
 * Shows a course's study plan as an expandable list of groups, each holding study content items.
 * On every resume it asks PlanInfoDetailEngine for the plan, sending the course id from the launch
 * intent and the stored token. The callback refills studyPlanInfos, the same list the adapter was
 * built on, in place. It then shows either the list or the empty-data layout, and for the list
 * case posts a message to mHandler. mHandler expands the first group and refreshes the adapter.
 * Group clicks swap the timeline icon, and child clicks pass the chosen item's ids to
 * AynchActivityUtil.luchAynch.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.StudyPlanExpandableListAdapter;
import com.symetix.xue.bean.StudyPlanInfo;
import com.symetix.xue.bean.StudyPlanItem;
import com.symetix.xue.comm.util.AynchActivityUtil;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.PlanInfoDetailEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * @Description 学习计划
 */
public class StudyPlanActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private final static String TAG = "StudyPlanActivity";

    private TextView courseNameTv;//标题
    private LinearLayout backLl;
    private ExpandableListView customExpandableListView;
    private RelativeLayout layoutRl;

    private String courseId;//课程的id

    /**
     * Holds the activity itself; it serves as the context for the dialog, the adapter, the request
     * and the toasts.
     */
    private Activity mContext = this;

    /**
     * Created once in _init but dismissed at the end of every request, so reloads triggered by
     * later onResume calls close a dialog that has already been dismissed.
     */
    private Dialog dialog;

    private StudyPlanExpandableListAdapter studyPlanExpandableListAdapter;
    /**
     * This one instance is handed to the adapter in _init, so it must be cleared and refilled
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<StudyPlanInfo> studyPlanInfos = new ArrayList<>();

    /**
     * Reassigned from the clicked group's view on every group click, so it only ever refers to the
     * most recently clicked group's icon.
     */
    private ImageView mExpandableIcon;

    /**
     * @Description 当前页面的入口
     */
    public static void lunch(Context context, String id) {
        Intent intent = new Intent(context, StudyPlanActivity.class);
        // The extra key "courseId" must match the key read in _init.
        intent.putExtra("courseId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyplan);
        // Views must be looked up before _init, which sets text, listeners and the adapter on
        // them.
        _findViewById();
        _init();
    }

    private void _findViewById() {
        //头布局上的标题
        courseNameTv = (TextView) findViewById(R.id.course_detail_name);
        backLl = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        customExpandableListView = (ExpandableListView) findViewById(R.id.course_list_expandable);
        layoutRl = (RelativeLayout) findViewById(R.id.layout_rl);
    }

    private void _init() {
        courseNameTv.setText("学习计划");
        backLl.setOnClickListener(this);

        //创建加载动画
        dialog = CommonUtils.showProgressDialog(mContext, null);

        //展开式ListView
        customExpandableListView.setGroupIndicator(null);//去除自带的二级列表的指示图标
        //展开式ListView的点击事件
        customExpandableListView.setOnGroupClickListener(this);
        customExpandableListView.setOnChildClickListener(this);
        //适配器
        studyPlanExpandableListAdapter = new StudyPlanExpandableListAdapter(mContext, studyPlanInfos);
        customExpandableListView.setAdapter(studyPlanExpandableListAdapter);
        //获取课程的id
        courseId = getIntent().getStringExtra("courseId");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including when returning from a screen opened by a child click.
        getDataFromServer();
    }

    private void getDataFromServer() {
        //从服务器获取学习计划信息
        PlanInfoDetailEngine planInfoDetailEngine = new PlanInfoDetailEngine();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", courseId);
        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        planInfoDetailEngine.addMap(map);
        planInfoDetailEngine.getChooseInfo(mContext, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Dismissed before any branch, so the spinner also closes on empty results.
                if (dialog != null) dialog.dismiss();
                //如果长度为0
                if (list == null || list.size() == 0) {
                    // This early return leaves the previous studyPlanInfos contents and the
                    // adapter untouched; only the visibility changes.
                    customExpandableListView.setVisibility(View.GONE);
                    layoutRl.setVisibility(View.VISIBLE);
                    return;
                }
                //列表长度不为0时
                //清除
                studyPlanInfos.clear();
                //添加
                studyPlanInfos.addAll(list);
                //内容长度为空时，显示提示图片
                boolean noContent = true;
                // Stops at the first group with at least one item; for groups [empty, 2 items] the
                // loop clears noContent on the second group.
                for (StudyPlanInfo info : studyPlanInfos) {
                    if (info.getStudy_content_list() != null && info.getStudy_content_list().size() > 0) {
                        noContent = false;
                        break;
                    }
                }
                if (noContent) {
                    // Every group's content is checked. Only when all are null or empty is the
                    // placeholder shown, and studyPlanInfos already holds the new data.
                    customExpandableListView.setVisibility(View.GONE);
                    layoutRl.setVisibility(View.VISIBLE);
                    return;
                }
                customExpandableListView.setVisibility(View.VISIBLE);
                layoutRl.setVisibility(View.GONE);
                Message message = Message.obtain();
                // 17 equals 0x11, the value mHandler checks, so this message expands the first
                // group and refreshes the list.
                message.what = 17;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(VolleyError error) {
                Log.e(TAG, "volleyError-->" + error);
                Toast.makeText(mContext, "volleyError:" + error, Toast.LENGTH_SHORT).show();
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back://头部返回点击事件
                finish();
                break;
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the UI thread
     * during activity construction, so handleMessage runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x11) {
                if (studyPlanInfos.size() > 0) {
                    //展开第一个分组
                    customExpandableListView.expandGroup(0);
                }
                studyPlanExpandableListAdapter.notifyDataSetChanged();//通知数据已刷新
            }
        }
    };

    /**
     * 子列表项的点击事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // groupPosition and childPosition index into the same studyPlanInfos the adapter displays,
        // and each child element is cast to StudyPlanItem.
        String content_id = ((StudyPlanItem) studyPlanInfos.get(groupPosition).getStudy_content_list().get(childPosition)).getContent_id();
        String study_content_id = ((StudyPlanItem) studyPlanInfos.get(groupPosition).getStudy_content_list().get(childPosition)).getId();
        // Passes null as the last argument, where StudyReportDetailActivity passes its plan_id.
        AynchActivityUtil.luchAynch(mContext, study_content_id, content_id, null);

        // Returning true marks the child click as handled.
        return true;
    }

    /**
     * 分组被点击事件
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        mExpandableIcon = (ImageView) v.findViewById(R.id.course_detail_time_line_iv);
        // The expanded state is read before the list toggles it, so a currently expanded group,
        // which is about to collapse, gets the unselected icon.
        if (customExpandableListView.isGroupExpanded(groupPosition)) {
            mExpandableIcon.setImageResource(R.drawable.studyplannochoiced);
        } else {
            mExpandableIcon.setImageResource(R.drawable.studyplan_choiced);
        }
        // Returning false lets ExpandableListView still expand or collapse the group after the
        // icon change.
        return false;
    }
}
