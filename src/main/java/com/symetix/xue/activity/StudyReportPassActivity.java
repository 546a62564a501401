/*
 * Shows a server-loaded list of study groups, each holding StudyReportPassItem children, in an
 * expandable list, and opens a child's content when it is tapped. onCreate binds the views and
 * builds the adapter over the shared studyPlanInfos list, reading group_id from the launching
 * intent. Each onResume then requests data through StudyReportPassEngine with group_id and the
 * stored token. A non-empty result replaces the list contents in place and posts message 17 to
 * mHandler, which expands the first group and refreshes the adapter.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.StudyReportExpandableListAdapter;
import com.symetix.xue.bean.StudyReportPass;
import com.symetix.xue.bean.StudyReportPassItem;
import com.symetix.xue.comm.util.AynchActivityUtil;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.StudyReportPassEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 统计报告
 *
 */
public class StudyReportPassActivity extends BaseActivity implements
		View.OnClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {

	private static final String TAG = "StudyReportPassActivity";
	private Activity mContext = this;
	private LinearLayout backLl;

	/***
	 * 头部的控件初始化
	 */
	private TextView courseNameTv;// 标题
	private ExpandableListView customExpandableListView;
	private StudyReportExpandableListAdapter studyPlanExpandableListAdapter;
	private Dialog dialog;
	/**
	 * The adapter is built over this same list instance, so new data is cleared and added into it;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<StudyReportPass> studyPlanInfos = new ArrayList<StudyReportPass>();
	private String group_id;
	private ImageView mExpandableIcon;

	/**
	 * Only message 17, posted after a successful non-empty load, is handled; other values are
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 数据加载成功
			case 17:
				// Guards expandGroup(0), which has no group to open when the list is empty.
				if (studyPlanInfos.size() > 0) {
					customExpandableListView.expandGroup(0);
				}
				studyPlanExpandableListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * The group id passed here is the extra that _init reads back under the "group_id" key.
	 */
	public static void lunch(Context context, String groupId) {
		Intent intent = new Intent(context, StudyReportPassActivity.class);
		intent.putExtra("group_id", groupId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studyplan);
		_findViewById();
		_init();
	}

	private void _findViewById() {
		courseNameTv = (TextView) findViewById(R.id.course_detail_name);
		backLl = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
		customExpandableListView = (ExpandableListView) findViewById(R.id.course_list_expandable);
	}

	private void _init() {
		courseNameTv.setText("学习计划");
		backLl.setOnClickListener(this);
		// The dialog is created and shown once here, and each response dismisses it, so only the
		// first load shows progress; reloads from later onResume calls do not show it again.
		dialog = CommonUtils.showProgressDialog(mContext, null);
		// 不显示默认的分组指示器
		customExpandableListView.setGroupIndicator(null);
		customExpandableListView.setOnGroupClickListener(this);
		customExpandableListView.setOnChildClickListener(this);
		// 设置数据
		studyPlanExpandableListAdapter = new StudyReportExpandableListAdapter(
				mContext, studyPlanInfos);
		customExpandableListView.setAdapter(studyPlanExpandableListAdapter);
		group_id = getIntent().getStringExtra("group_id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not just on creation, so the report is refetched
		// each time.
		getDataFromServer();
	}

	private void getDataFromServer() {
		StudyReportPassEngine engine = new StudyReportPassEngine();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("group_id", group_id);
		map.put("token", SPUtil.getString(BaseApplication.getInstance(),"token"));
		engine.addMap(map);
		engine.getChooseInfo(mContext, new OnNetResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(List list) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// A null or empty result leaves the previously shown data untouched.
				if (list != null && list.size() != 0) {
					studyPlanInfos.clear();
					studyPlanInfos.addAll(list);
					// The refresh goes through mHandler, created with the activity, rather than
					// touching the list view from inside the callback.
					Message msg = Message.obtain();
					msg.what = 17;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(VolleyError volleyError) {
				Log.e(TAG, "volleyError-->" + volleyError);
				Toast.makeText(mContext, "volleyError:" + volleyError,
						Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_detail_header_ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		mExpandableIcon = (ImageView) v
				.findViewById(R.id.course_detail_time_line_iv);
		// Runs before the list toggles the group (returning false lets the default expand or
		// collapse follow), so an expanded group gets the not-chosen icon because it is about to
		// collapse.
		if (customExpandableListView.isGroupExpanded(groupPosition)) {
			mExpandableIcon.setImageResource(R.drawable.studyplannochoiced);
		} else {
			mExpandableIcon.setImageResource(R.drawable.studyplan_choiced);
		}
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Each child is cast to StudyReportPassItem; its content id and id are both passed on to
		// AynchActivityUtil.
		String content_id = ((StudyReportPassItem) studyPlanInfos.get(groupPosition)
				.getStudy_content_list().get(childPosition)).getContent_id();
		String id2 = ((StudyReportPassItem) studyPlanInfos.get(groupPosition).getStudy_content_list()
				.get(childPosition)).getId();
		AynchActivityUtil.luchAynch(mContext, id2, content_id, null);
		// Returning true marks the click as consumed.
		return true;
	}
}
