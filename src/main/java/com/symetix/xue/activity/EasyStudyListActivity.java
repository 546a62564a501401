/*
 * Shows one easy-study book's learning posts and study plan, and routes the user to group, report
 * and plan screens depending on their study-group state. On every resume, initData fetches the
 * book's content through EasyStudyPagerListEngine and reads only the first record. That record
 * supplies the date range, the group id and the lists behind the two adapters created in initView.
 * The group id, stored in mGroupID, decides which panels are visible, and onClick reads it later
 * to choose a destination. Until the first response arrives, mGroupID is null, so clicks behave as
 * if the user has no group.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.EasyStudyListAdapter;
import com.symetix.xue.adapter.EasyStudyPlanAdapter;
import com.symetix.xue.bean.EasyStudyContentInfo;
import com.symetix.xue.bean.IsPassData;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.DateUtil;
import com.symetix.xue.engine.EasyStudyPagerListEngine;
import com.symetix.xue.engine.StudyPlanEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

public class EasyStudyListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView mEasyPlanRCY;
    private EasyStudyListAdapter mAdapter;
    private EasyStudyPlanAdapter mPlanAdapter;
    private String mTitle;
    private String mId;
    private String mGroupID;
    private View mJoinAtNow;
    private LinearLayout mStudyGroupContentView;
    private RelativeLayout mNoStudyGroupView;
    private TextView mStartAndEndTime;
    private StudyPlanEngine mStudyPlanEngine = new StudyPlanEngine();
    private EasyStudyPagerListEngine mEngine = new EasyStudyPagerListEngine();
    /**
     * Holds the latest successful response; it is cleared and refilled on each non-null result
     * rather than replaced.
     */
    private List<EasyStudyContentInfo> mDataBeen = new ArrayList<>();
    private List<IsPassData.DataBean> mIspassData = new ArrayList<>();
    /**
     * Starts as the empty list handed to mAdapter in initView; after a response it is reassigned
     * to the record's own list and passed to refresh.
     */
    private List<EasyStudyContentInfo.EasyLearnBean> mEasyLearnBeen = new ArrayList<>();
    private List<EasyStudyContentInfo.ContentListBean> mContentListBeen = new ArrayList<>();
    private LinearLayout mStudyPlanLl;
    private TextView mNoPlanAtNowTV;

    /**
     * Puts the title and id extras that initView and onCreate read back, so callers must supply
     * both for the header and the fetch.
     */
    public static void lunch(Context context, String title, String id) {
        Intent intent = new Intent(context, EasyStudyListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_study_list);
        mId = getIntent().getStringExtra("id");
        // Records the book id on the application instance before any view or network work starts.
        BaseApplication.getInstance().setEasyStudyBookID(mId);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the content and group state each time the
        // screen returns to the front, for example after coming back from a screen opened in
        // onClick.
        initData();
    }

    private void initData() {
        // The dialog is dismissed in both onComplete and onFail, so every finished request closes
        // it.
        final Dialog mDialog = CommonUtils.showProgressDialog(EasyStudyListActivity.this, "正在获取易学贴");
        mEngine.getEasyStudyListEngine(this, mId, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                mDialog.dismiss();
                // On null data the previous contents of mDataBeen are kept, so the block below
                // redraws the last successful result after the toast.
                if (data != null) {
                    mDataBeen.clear();
                    mDataBeen.addAll(data);
                } else {
                    CommonUtils.showSingleToast(EasyStudyListActivity.this, "获取数据失败");
                }
                if (mDataBeen.size() > 0 && mDataBeen != null) {
                    String start = mDataBeen.get(0).getStart(); //开始时间戳
                    String end = mDataBeen.get(0).getEnd();//结束时间戳
                    if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                        // Start and end are second-based timestamps held as numeric strings, so
                        // they are scaled to milliseconds; "1500000000" becomes 1500000000000
                        // before being formatted as yyyy.MM.dd.
                        String time1 = DateUtil.getStringByFormat(Long.parseLong(start) * 1000, "yyyy.MM.dd");
                        String time2 = DateUtil.getStringByFormat(Long.parseLong(end) * 1000, "yyyy.MM.dd");
                        mStartAndEndTime.setText(time1 + "----" + time2);
                    }
                    mGroupID = mDataBeen.get(0).getGroup_id();
                    mEasyLearnBeen = mDataBeen.get(0).getEasyLearn();
                    mContentListBeen = mDataBeen.get(0).getContentList();
                    mAdapter.refresh(mEasyLearnBeen);
                    mPlanAdapter.refresh(mContentListBeen);
                    // A group id of "0" means no group: the plan content is hidden and the
                    // no-group panel is shown, with the plan row kept visible.
                    if ("0".equals(mGroupID)){
                        mStudyGroupContentView.setVisibility(View.GONE);
                        mNoStudyGroupView.setVisibility(View.VISIBLE);
                        mStudyPlanLl.setVisibility(View.VISIBLE);
                    }else {
                            mStudyGroupContentView.setVisibility(View.VISIBLE);
                            mNoStudyGroupView.setVisibility(View.GONE);
                            // With a real group id and at least one plan entry, the plan list
                            // stays shown.
                            if (!TextUtils.isEmpty(mGroupID) && mContentListBeen != null && mContentListBeen.size() > 0) {
                                mStudyPlanLl.setVisibility(View.VISIBLE);
                            } else if (TextUtils.isEmpty(mGroupID)) {
                                mStudyGroupContentView.setVisibility(View.GONE);
                                mStudyPlanLl.setVisibility(View.VISIBLE);
                                mNoStudyGroupView.setVisibility(View.VISIBLE);
                                mNoPlanAtNowTV.setText("您还没有加入学习小组哦！");
                            } else {
                                mStudyGroupContentView.setVisibility(View.GONE);
                                mStudyPlanLl.setVisibility(View.VISIBLE);
                                mNoStudyGroupView.setVisibility(View.VISIBLE);
                                mNoPlanAtNowTV.setText("您的学习小组暂时没有学习计划");
                                mJoinAtNow.setVisibility(View.GONE);

                            }

                    }

                }
            }

            @Override
            public void onFail(VolleyError error) {
                mDialog.dismiss();
                CommonUtils.showSingleToast(EasyStudyListActivity.this, "获取数据失败");
            }
        });
    }

    /**
     * A missing or empty title falls back to a placeholder so the header and the join screens
     * always get some text.
     */
    private void initView() {
        mTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "未知书名";
        }
        mStudyPlanLl = (LinearLayout) findViewById(R.id.study_play_ll);
        mStudyPlanLl.setOnClickListener(this);
        mNoPlanAtNowTV = ((TextView) findViewById(R.id.no_plan_at_now));
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.course_detail_name)).setText(mTitle);
        findViewById(R.id.easy_study_group_ll).setOnClickListener(this);
        findViewById(R.id.easy_study_report_ll).setOnClickListener(this);
        mJoinAtNow = findViewById(R.id.join_at_now_tv);
        mJoinAtNow.setOnClickListener(this);
        mNoStudyGroupView = (RelativeLayout) findViewById(R.id.study_plan_no_group);
        mStudyGroupContentView = (LinearLayout) findViewById(R.id.study_plan_list);
        mStartAndEndTime = (TextView) findViewById(R.id.time_study_plan_tv);
        // Both adapters are built over the current, initially empty, lists; data arrives later
        // through refresh in initData.
        mAdapter = new EasyStudyListAdapter(EasyStudyListActivity.this, mEasyLearnBeen);
        mPlanAdapter = new EasyStudyPlanAdapter(EasyStudyListActivity.this, mContentListBeen, mId);
        mRecyclerView = (RecyclerView) findViewById(R.id.easy_study_course_rcy);
        mEasyPlanRCY = (RecyclerView) findViewById(R.id.easy_study_plan_rcy);
        // Turning off vertical scrolling in both lists stops them from scrolling on their own
        // inside the page.
        mEasyPlanRCY.setLayoutManager(new LinearLayoutManager(EasyStudyListActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(EasyStudyListActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mEasyPlanRCY.setAdapter(mPlanAdapter);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.easy_study_group_ll:
                // An empty id and "0" both lead to the join screen; only a real group id opens the
                // member list, which is keyed by the book id.
                if (TextUtils.isEmpty(mGroupID)) {
                    JoinGroupActivity.lunch(EasyStudyListActivity.this, mTitle);
                } else if (mGroupID.equals("0")) {
                    JoinGroupActivity.lunch(EasyStudyListActivity.this, mTitle);
                } else {
                    TeamMemberActivity.lunch(EasyStudyListActivity.this, mId);
                }
                break;
            case R.id.easy_study_report_ll:
                // The report screen needs a real group, and it receives the group id rather than
                // the book id.
                if (TextUtils.isEmpty(mGroupID)) {
                    CommonUtils.showSingleToast(EasyStudyListActivity.this, "请先加入小组");
                    return;
                } else if (mGroupID.equals("0")) {
                    CommonUtils.showSingleToast(EasyStudyListActivity.this, "请先加入小组");
                } else {
                    StudyReportActivity.lunch(EasyStudyListActivity.this, mGroupID);
                }
                break;
            case R.id.join_at_now_tv:
                final Dialog mDialog = CommonUtils.showProgressDialog(this, "正在加载中");
                // Asks for the plan status of this book. Null data opens the join screen;
                // otherwise the isPass value of the first item is forwarded to the group detail
                // screen.
                mStudyPlanEngine.getStudyPlanStatusEngine(this, mId, new OnNetResponseListener() {
                    @Override
                    public void onComplete(List data) {
                        mDialog.dismiss();
                        if (data == null) {
                            JoinGroupActivity.lunch(EasyStudyListActivity.this, mTitle);
                        } else {
                            mIspassData.clear();
                            mIspassData.addAll(data);
                            int isPass = mIspassData.get(0).getIsPass();
                            StudyGroupDetailActivity.lunch(EasyStudyListActivity.this, isPass, mId);
                        }

                    }

                    @Override
                    public void onFail(VolleyError error) {
                        mDialog.dismiss();
                        // onFail also handles a null error, showing a fixed message instead of
                        // calling toString on it.
                        if (error == null) {
                            CommonUtils.showSingleToast(EasyStudyListActivity.this, "无返回状态");
                        } else {
                            CommonUtils.showSingleToast(EasyStudyListActivity.this, error.toString());
                        }
                    }
                });
                break;
            case R.id.study_play_ll:
                // Uses the same "empty or 0 means no group" rule as the group and report entries
                // before opening the plan screen.
                if (TextUtils.isEmpty(mGroupID) || "0".equals(mGroupID)) {
                    CommonUtils.showSingleToast(this, "请先加入小组");
                } else {
                    StudyPlanActivity.lunch(this, mId);
                }
        }
    }
}
