/*
 * Shows the user's course list in a pull-to-refresh list, backed by pages that loadMore fetches
 * from MineClassMineCourseEngine. Each page's courses pile up in allCoure in server order. The
 * list the adapter renders, CourseAllList, is rebuilt from allCoure in one of two ways:
 * screenOutData puts studied courses first by study time, and changeData keeps server order
 * filtered by WHICH_IS_SELECTED. onResume and pull-to-refresh both restart from page 1 through
 * againLoad, and a sign-out broadcast empties the loaded data. AdapterStateUtil wraps the adapter
 * and switches the list between empty and normal views.
 */
package com.symetix.xue.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.adapter.MineClassMineCourseAdapter;
import com.symetix.xue.bean.MineClassCourseInfo;
import com.symetix.xue.bean.MineClassDataInfo;
import com.symetix.xue.comm.comparator.EasyStudyCourseComparator;
import com.symetix.xue.comm.util.AdapterStateUtil;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.NoScrollViewPager;
import com.symetix.xue.comm.view.ui.MineCourseChooseTypePopwindow;
import com.symetix.xue.engine.MineClassMineCourseEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的课程
 */

public class MineClassMineCourse extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * 退出登录广播
     */
    private SignOutReciver signOutReciver;
    /**
     * The two order tabs; the highlighted one is coloured main_green and decides how loaded pages
     * are arranged.
     */
    private TextView tvTime;
    private TextView tvRecent;
    /**
     * recycleView列表控件
     */
    private PullLoadMoreRecyclerView mRecycleView;
    /**
     * 列表adapter
     */
    private MineClassMineCourseAdapter mAdapter;
    /**
     * 切换列表显示状态
     */
    private AdapterStateUtil mStateUtil;
    /**
     * 缺省页
     */
    private View mEmptyView;
    /**
     * 缺省页文字描述提示
     */
    private TextView mEmptyViewDesc;
    /**
     * 加载页
     */
    private View mLoadingView;
    /**
     * view视图
     */
    private View mView;
    /**
     * 前往登录
     */
    private Button mGotoLogin;
    /**
     * 选择框
     */
    private MineCourseChooseTypePopwindow mPopwindow;
    /**
     * Raw reply of the latest load; only the first element's page number and course list are read
     * from it.
     */
    List<MineClassDataInfo> mAllCourseDataInfos = new ArrayList<>();
    /**
     * The list the adapter renders. It is cleared and refilled in place, never reassigned, because
     * initView builds the adapter on this same instance.
     */
    private List<MineClassCourseInfo> CourseAllList = new ArrayList<>();
    /**
     * Every course loaded since the last page-1 restart, in server order; both orderings are
     * rebuilt from it.
     */
    private List<MineClassCourseInfo> allCoure = new ArrayList<>();
    private MineClassMineCourseEngine mEngine = new MineClassMineCourseEngine();
    /**
     * REQUEST_PAGE is the page the next loadMore sends; mFinalPage keeps the page sent by the
     * latest call so the reply can tell a page-1 reply and restore the page when nothing comes
     * back.
     */
    private String REQUEST_PAGE = "1";
    private String mFinalPage = "1";
    private static String WHICH_TO_REQUEST = "myCourse";
    /**
     * Filter used by changeData, compared against the four constants below; the time tab resets it
     * to ALL_IS_SELECTED.
     */
    private int WHICH_IS_SELECTED = 0;
    private int ALL_IS_SELECTED = 0;
    private int RECORDED_IS_SELECTED = 1;
    private int MINI_IS_SELECTED = 2;
    private int EASY_STUDY_IS_SELECTED = 3;
    /**
     * Whether the highlighted tab is the time tab (最近学习, study-time order via screenOutData)
     * rather than the recent tab (购买顺序, server order); loaded pages follow the highlighted tab.
     */
    private boolean mByStudyTime = true;


    /**
     * 已学习的课程按学习时间排在前面，其余课程在后
     */
    private void screenOutData() {
        // Splits allCoure on getStudy() == 1; courses that are not studied keep their server order
        // and go after the studied ones.
        List<MineClassCourseInfo> hisCourse = new ArrayList<>();
        List<MineClassCourseInfo> notHisCourse = new ArrayList<>();

        for (MineClassCourseInfo mAllCourseDataInfo : allCoure) {
            if (mAllCourseDataInfo.getStudy() == 1) {
                hisCourse.add(mAllCourseDataInfo);
            } else {
                notHisCourse.add(mAllCourseDataInfo);
            }
        }

        // Sorts hisCourse in place, largest study time first: times 100, 300, 200 become 300, 200,
        // 100.
        List<MineClassCourseInfo> orderedList = orderByStudyTime(hisCourse);

        // Refilled in place so the adapter, which holds this list, sees the new order after
        // notifyDataSetChanged.
        CourseAllList.clear();
        CourseAllList.addAll(orderedList);
        CourseAllList.addAll(notHisCourse);

        if (CourseAllList != null && CourseAllList.size() > 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
        } else if (CourseAllList.size() == 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化控件，并添加监听
     */
    private void initView() {
        tvTime = (TextView) mView.findViewById(R.id.mine_course_time);
        tvRecent = (TextView) mView.findViewById(R.id.mine_course_recent);
        tvTime.setOnClickListener(this);
        tvRecent.setOnClickListener(this);
        mRecycleView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.mine_class_mine_course_rcy);
        mRecycleView.setLinearLayout();

        // Inflated with the recycler as parent only for layout params (attach is false);
        // AdapterStateUtil shows these views instead of the items.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.mine_class_mine_question_empty, mRecycleView, false);
        mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.mine_class_mine_question_loading, mRecycleView, false);
        mEmptyViewDesc = (TextView) mEmptyView.findViewById(R.id.empty_tv_desc);
        // Same view id as gotoListenClass below, so both fields point at one button; its click
        // goes to onClick and switches the pager.
        mGotoLogin = (Button) mEmptyView.findViewById(R.id.mine_class_choose_more);

        //无我的课程时，前往听课大厅
        Button gotoListenClass = (Button) mEmptyView.findViewById(R.id.mine_class_choose_more);


        gotoListenClass.setOnClickListener(this);
        mAdapter = new MineClassMineCourseAdapter(getActivity(), CourseAllList);
        mStateUtil = new AdapterStateUtil(mAdapter, mLoadingView, mEmptyView, null);
        // The recycler gets the state wrapper rather than the adapter, so setState can swap in the
        // empty view.
        mRecycleView.setAdapter(mStateUtil);
        mRecycleView.setOnPullLoadMoreListener(this);
        // Shows the empty view until the first load answers.
        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 点击事件的响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_course_time:
                // The time tab also resets the filter to ALL before reordering.
                WHICH_IS_SELECTED = ALL_IS_SELECTED;
                mByStudyTime = true;
                tvTime.setTextColor(getResources().getColor(R.color.main_green));
                tvRecent.setTextColor(getResources().getColor(R.color.text_dark));
                screenOutData();
                break;
            case R.id.mine_course_recent:
                mByStudyTime = false;
                tvTime.setTextColor(getResources().getColor(R.color.text_dark));
                tvRecent.setTextColor(getResources().getColor(R.color.main_green));
                // The recent tab shows allCoure in server order, filtered by whatever
                // WHICH_IS_SELECTED holds.
                changeData(allCoure);
                break;
            case R.id.mine_class_choose_more:
                // The host is cast to MainActivity and its view_pager is moved to index 2.
                NoScrollViewPager viewPager = (NoScrollViewPager) ((MainActivity) getContext()).findViewById(R.id.view_pager);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }


    /**
     * 筛选RecycleView数据源
     *
     * @param list 上层传递过来的数据
     */
    private void changeData(List<MineClassCourseInfo> list) {
        // Each filter helper returns null for a null or empty input, so the null checks leave the
        // list empty. Example: filter MINI_IS_SELECTED over types [1, 2, 2] keeps the two type-2
        // courses.
        CourseAllList.clear();
        if (WHICH_IS_SELECTED == ALL_IS_SELECTED) {
            CourseAllList.addAll(list);
        } else if (WHICH_IS_SELECTED == RECORDED_IS_SELECTED) {
            List<MineClassCourseInfo> recordCourse = getRecordCourse(list);
            if (recordCourse != null) {
                CourseAllList.addAll(recordCourse);
            }

        } else if (WHICH_IS_SELECTED == MINI_IS_SELECTED) {
            List<MineClassCourseInfo> miniCourse = getMiniCourse(list);
            if (miniCourse != null) {
                CourseAllList.addAll(miniCourse);
            }
        } else if (WHICH_IS_SELECTED == EASY_STUDY_IS_SELECTED) {
            List<MineClassCourseInfo> easyStudyCourse = getEasyStudyCourse(list);
            if (easyStudyCourse != null) {
                CourseAllList.addAll(easyStudyCourse);
            }
        }

        if (CourseAllList != null && CourseAllList.size() > 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
        } else if (CourseAllList.size() == 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 rather than appending.
        againLoad();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }


    public void loadMore() {
        // Recorded before the request so the callback knows which page was asked for.
        mFinalPage = REQUEST_PAGE;
        mEngine.getMineClassInfo(getContext(), REQUEST_PAGE, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                mRecycleView.setPullLoadMoreCompleted();
                mAllCourseDataInfos = list;
                String page = "" + mAllCourseDataInfos.get(0).getPage();
                List<MineClassCourseInfo> courseList = mAllCourseDataInfos.get(0).getCourseList();
                if (courseList != null) {
                    // The next loadMore sends whatever page the reply carries; e.g. asking "1" and
                    // getting page 2 back makes the next request "2".
                    REQUEST_PAGE = page;
                    // A reply to page 1 replaces what is loaded, so two page-1 replies (a refresh
                    // while a load runs) do not both append.
                    if ("1".equals(mFinalPage)) {
                        allCoure.clear();
                    }
                    allCoure.addAll(courseList);
                } else {
                    // With no courses the requested page is kept and the footer shows the no-more
                    // text, so pulling again asks for the same page.
                    REQUEST_PAGE = mFinalPage;
                    mRecycleView.setFooterViewText("木有更多课程了");
                }
                // Either way the list is shown in the order of the highlighted tab.
                if (mByStudyTime) {
                    screenOutData();
                } else {
                    changeData(allCoure);
                }
            }

            @Override
            public void onFail(VolleyError e) {
                mRecycleView.setPullLoadMoreCompleted();
                // A null error, or one that comes after the page has left its screen, changes nothing.
                // Otherwise the current list is kept and the state follows whether it has items.
                if (e != null && isAdded()) {
                    CommonUtils.showSingleToast(getContext(), getResources().getString(R.string.refresh_failed));
                    if (CourseAllList.size() > 0) {
                        mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                    } else {
                        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                    }
                }
            }
        });

    }

    /**
     * 获取已录制课程
     *
     * @param list
     */
    public List<MineClassCourseInfo> getRecordCourse(List<MineClassCourseInfo> list) {
        // Keeps courses whose type is 1, in input order; returns null for a null or empty input
        // and an empty list when none match.
        List<MineClassCourseInfo> course = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MineClassCourseInfo courseInfo : list) {
                if (courseInfo.getType() == 1) {
                    course.add(courseInfo);
                }
            }
            return course;
        } else {
            return null;
        }

    }

    /**
     * 获取微课课程
     *
     * @param list
     */
    public List<MineClassCourseInfo> getMiniCourse(List<MineClassCourseInfo> list) {
        // Same contract as getRecordCourse, keeping type 2.
        List<MineClassCourseInfo> course = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MineClassCourseInfo courseInfo : list) {
                if (courseInfo.getType() == 2) {
                    course.add(courseInfo);
                }
            }
            return course;
        } else {
            return null;
        }

    }

    /**
     * 获取类型为8或9的课程，并排序
     *
     * @param list
     * @return
     */
    public List<MineClassCourseInfo> getEasyStudyCourse(List<MineClassCourseInfo> list) {
        // Keeps types 8 and 9 and orders them with EasyStudyCourseComparator; null for a null or
        // empty input.
        List<MineClassCourseInfo> easyCourse = new ArrayList<>();

        if (list != null && list.size() > 0) {
            for (MineClassCourseInfo courseInfo : list) {
                if (courseInfo.getType() == 8 || courseInfo.getType() == 9) {
                    easyCourse.add(courseInfo);
                }
            }
            Collections.sort(easyCourse, new EasyStudyCourseComparator());
            return easyCourse;
        } else {
            return null;
        }

    }

    /**
     * 课程根据学习时间排序
     *
     * @param list
     * @return
     */
    private List<MineClassCourseInfo> orderByStudyTime(List<MineClassCourseInfo> list) {
        // Sorts the caller's list in place and returns that same list; the comparator returns 1
        // when o2 is later, giving descending study time.
        Collections.sort(list, new Comparator<MineClassCourseInfo>() {
            @Override
            public int compare(MineClassCourseInfo o1, MineClassCourseInfo o2) {
                long time1 = o1.getStudyTime();
                long time2 = o2.getStudyTime();

                if (time2 > time1) {
                    return 1;
                } else if (time2 == time1) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**
         * 注册退出广播
         */
        signOutReciver = new SignOutReciver();
        IntentFilter signOutFilter = new IntentFilter();
        signOutFilter.addAction("sign_out");
        // Registered on the activity and unregistered in onDestroyView, so each view has one
        // receiver. Both calls must use the same receiver instance.
        getActivity().registerReceiver(signOutReciver, signOutFilter);

        // Writes false under "mine_class_choose_type" each time the view is created.
        SPUtil.put(getContext(), "mine_class_choose_type", false);
        mView = inflater.inflate(R.layout.fragment_mine_class_mine_course, container, false);

        initView();
        // Highlights the time tab on every view creation to match mByStudyTime being true.
        tvTime.setTextColor(getResources().getColor(R.color.main_green));
        tvRecent.setTextColor(getResources().getColor(R.color.text_dark));
        mByStudyTime = true;

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning to the screen refreshes the list.
        againLoad();
    }

    private void againLoad() {
        // Resets both page fields and empties allCoure before loading, so the page-1 reply
        // rebuilds from nothing; CourseAllList keeps its old items until that reply arrives.
        REQUEST_PAGE = "1";
        mFinalPage = "1";
        allCoure.clear();
        loadMore();
    }

    public class SignOutReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "sign_out_success" acts: the empty view is shown and allCoure cleared, while
            // CourseAllList itself is left as it is.
            String state = intent.getStringExtra("sign_out_state");
            if (state.equals("sign_out_success")) {
                mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                allCoure.clear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(signOutReciver);
    }
}
