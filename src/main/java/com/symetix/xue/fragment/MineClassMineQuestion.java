/*
 * Shows the signed-in user's question papers in a pull-to-refresh list, loaded page by page
 * through MineClassMineQuestionEngine. Every loaded paper goes into mAllPagers. The tabs and the
 * sort popup rebuild mInfos from mAllPagers, and the adapter shows mInfos through
 * AdapterStateUtil, which switches between the list and an empty view. onResume and
 * pull-to-refresh set the page cursor back to "1" and reload; load-more asks for the page the
 * cursor holds. Two broadcast receivers are registered in onCreateView and unregistered in
 * onDestroyView: one clears the list on sign-out, the other reloads on login.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.adapter.MineClassMineQuestionAdapter;
import com.symetix.xue.bean.MineClassQuestionInfo;
import com.symetix.xue.bean.MineQuestionDataInfo;
import com.symetix.xue.comm.util.AdapterStateUtil;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.NoScrollViewPager;
import com.symetix.xue.comm.view.ui.MineQuestionChooseTypePopwindow;
import com.symetix.xue.engine.MineClassMineQuestionEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.onChooseTypeClickListener;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的课程-我的题目
 */
public class MineClassMineQuestion extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private MineClassMineQuestionAdapter mAdapter;
    private PullLoadMoreRecyclerView mRecycleView;
    private LinearLayout mLlMineClassQuestionHeader;
    private LinearLayout mMineClassChooseTypeLL;
    private TextView mChooseTypeTv;

    private TextView mMineQuestionAllTv;
    private TextView mMineQuestionSumTv;
    private TextView mMineQuestionExamtV;
    private MineQuestionChooseTypePopwindow mPopwindow;
    private View mEmptyView;
    private AdapterStateUtil mStateUtil;
    private ReciverByKeNei reciverByKeNei;

    /**
     * 请求的页面
     */
    private String REQUEST_ALL_PAGE = "1";

    /**
     * List handed to the adapter. Filtering and sorting clear and refill it in place instead of
     * assigning a new list, so the adapter keeps the same reference.
     */
    private List<MineClassQuestionInfo> mInfos = new ArrayList<MineClassQuestionInfo>();
    private List<MineQuestionDataInfo> mDataInfos = new ArrayList<MineQuestionDataInfo>();
    /**
     * Every paper loaded so far, in the order the server sent them. It is the single source that
     * changData and screenOutData read from.
     */
    private List<MineClassQuestionInfo> mAllPagers = new ArrayList<MineClassQuestionInfo>();

    /**
     * 选择类型点击回调
     */
    private onChooseTypeClickListener mOnChooseTypeClickListener = new onChooseTypeClickListener() {
        // Highlights the all tab and orders every loaded paper by study state and study time,
        // whatever tab was active before.
        @Override
        public void onRecentClick() {
            mChooseTypeTv.setText("最近学习");
            WHICH_IS_SELECTED = ALL_IS_SELECTED;
            resetColor(mMineQuestionAllTv);
            screenOutData();
        }

        // Rebuilds mInfos for the current tab, which puts the papers back in the order the server
        // sent them.
        @Override
        public void onOrderByTimeClick() {
            mChooseTypeTv.setText("时间排序");
            changData(mAllPagers);
        }
    };


    private View mView;
    /**
     * Page number of the request in flight. The callback reads it to tell a first-page reply from
     * a later one, and to put the cursor back when a reply holds no papers.
     */
    private String mFinalPage = "1";

    /**
     * Holds one of the three selection values 0, 1 or 2 below; changData picks its filter by
     * comparing against them.
     */
    private int WHICH_IS_SELECTED = 0;
    private int ALL_IS_SELECTED = 0;
    private int MONI_IS_SELECTED = 1;
    private int TRUE_IS_SELECTED = 2;
    private SignOutReciver signOutReciver;
    private MineClassMineQuestionEngine mQuestionEngine = new MineClassMineQuestionEngine();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化是否按照时间排序的本地存储
        SPUtil.put(getContext(), "mine_queestion_choose_type", false);
        //注册退出监听
        signOutReciver = new SignOutReciver();
        // This receiver and the login receiver are registered each time the view is created and
        // unregistered in onDestroyView, so each view has exactly one pair.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sign_out");
        getActivity().registerReceiver(signOutReciver, intentFilter);

        //注册登录监听
         reciverByKeNei = new ReciverByKeNei();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("login");
        getActivity().registerReceiver(reciverByKeNei, intentFilter2);

        // The view is inflated before initView because initView looks up every child in mView.
        // resetColor comes after initView because it needs the three tab TextViews.
        mView = inflater.inflate(R.layout.fragment_mine_class_mine_question, container, false);
        initView();
        resetColor(mMineQuestionAllTv);
        return mView;
    }

    private void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mChooseTypeTv = (TextView) mView.findViewById(R.id.mine_class_choose_type);
        mLlMineClassQuestionHeader = (LinearLayout) mView.findViewById(R.id.mine_class_mine_question_title_header);

        mMineClassChooseTypeLL = (LinearLayout) mView.findViewById(R.id.mine_class_choose_type_ll);
        mMineClassChooseTypeLL.setOnClickListener(this);

        mMineQuestionAllTv = (TextView) mView.findViewById(R.id.mine_class_mine_question_all);
        mMineQuestionSumTv = (TextView) mView.findViewById(R.id.mine_class_mine_question_sumilated);
        mMineQuestionExamtV = (TextView) mView.findViewById(R.id.mine_class_mine_question_exam);

        mMineQuestionAllTv.setOnClickListener(this);
        mMineQuestionSumTv.setOnClickListener(this);
        mMineQuestionExamtV.setOnClickListener(this);

        mRecycleView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.mine_class_mine_question_rcy);
        mRecycleView.setLinearLayout();
        mAdapter = new MineClassMineQuestionAdapter(getContext(), mInfos);
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.mine_class_mine_question_empty, mRecycleView, false);
        Button btn = (Button) mEmptyView.findViewById(R.id.mine_class_choose_more);
        btn.setOnClickListener(this);
        // The recycler view gets this wrapper rather than the adapter itself, so setState can swap
        // in mEmptyView when there are no items.
        mStateUtil = new AdapterStateUtil(mAdapter, null, mEmptyView, null);

        mRecycleView.setAdapter(mStateUtil);
        mRecycleView.setOnPullLoadMoreListener(this);
        // Starts on the empty view until the first load in onResume fills the list.
        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_class_choose_type_ll:
                mPopwindow = new MineQuestionChooseTypePopwindow(getActivity(), mOnChooseTypeClickListener);
                mPopwindow.showAsDropDown(mLlMineClassQuestionHeader);
                break;
            case R.id.mine_class_mine_question_all:
                // Each tab sets WHICH_IS_SELECTED before changData runs, because changData reads
                // that value to choose its filter.
                WHICH_IS_SELECTED = ALL_IS_SELECTED;
                changData(mAllPagers);
                resetColor(mMineQuestionAllTv);
                break;

            case R.id.mine_class_mine_question_sumilated:
                WHICH_IS_SELECTED = MONI_IS_SELECTED;
                resetColor(mMineQuestionSumTv);
                changData(mAllPagers);
                break;

            case R.id.mine_class_mine_question_exam:
                WHICH_IS_SELECTED = TRUE_IS_SELECTED;
                resetColor(mMineQuestionExamtV);
                changData(mAllPagers);
                break;
            case R.id.mine_class_choose_more:
                // The cast needs the host to be MainActivity. The button switches its view pager
                // to item 2.
                NoScrollViewPager viewPager = (NoScrollViewPager) ((MainActivity)getContext()).findViewById(R.id.view_pager);
                viewPager.setCurrentItem(2);
        }
    }

    /**
     * 根据传进来的数据改变数据源
     *
     * @param list
     */
    private void changData(List<MineClassQuestionInfo> list) {
        // Each branch reads mAllPagers directly. For example, with papers typed "1", "2", "1" and
        // the type-1 tab selected, mInfos gets the two type-1 papers and the list state becomes
        // normal. With no papers loaded, the filter returns null, mInfos stays empty and the empty
        // view shows.
        mInfos.clear();
        if (WHICH_IS_SELECTED == ALL_IS_SELECTED) {
            if (mAllPagers != null) {
                mInfos.addAll(mAllPagers);
            }

        } else if (WHICH_IS_SELECTED == MONI_IS_SELECTED) {
            List<MineClassQuestionInfo> moniPagers = getMoniPagers(mAllPagers);
            if (moniPagers != null){
                mInfos.addAll(moniPagers);
            }

        } else if (WHICH_IS_SELECTED == TRUE_IS_SELECTED) {

            List<MineClassQuestionInfo> truePagers = getTruePagers(mAllPagers);
            if (truePagers != null){
                mInfos.addAll(truePagers);
            }

        }
        if (mInfos.size() > 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
        } else {
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);

        }
    }

    /**
     * 重置按钮颜色
     *
     * @param view
     */
    private void resetColor(TextView view) {
        // All three tabs go dark first and then only the passed one turns green, so exactly one
        // tab is highlighted. The argument should be one of the three.
        mMineQuestionAllTv.setTextColor(getResources().getColor(R.color.text_dark));
        mMineQuestionSumTv.setTextColor(getResources().getColor(R.color.text_dark));
        mMineQuestionExamtV.setTextColor(getResources().getColor(R.color.text_dark));
        view.setTextColor(getResources().getColor(R.color.main_green));
    }


    @Override
    public void onRefresh() {
        // Clears the loaded papers and sets the cursor to page 1 before requesting, so the reply
        // starts the list over.
        REQUEST_ALL_PAGE = 1 + "";
        mFinalPage = "1";
        mAllPagers.clear();
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the list is reloaded from the first page.
        REQUEST_ALL_PAGE = 1 + "";
        mFinalPage = "1";
        mAllPagers.clear();
        loadMore();
    }

    @Override
    public void onLoadMore() {
        loadMore();

    }

    /**
     * 页面请求
     */
    public void loadMore() {
        // Records which page this request asks for, so the callback can check it later.
        mFinalPage = REQUEST_ALL_PAGE;
        mQuestionEngine.getMineClassMineQuestion(getContext(),REQUEST_ALL_PAGE, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                //停止刷新
                mRecycleView.setPullLoadMoreCompleted();
                mDataInfos = data;
                // The reply must hold at least one element. Only element 0 is read, for its paper
                // list and its page number.
                List<MineClassQuestionInfo> paperList = mDataInfos.get(0).getPaperList();
                String page = mDataInfos.get(0).getPage() + "";
                if (paperList != null) {
                    // The cursor takes whatever page number the server returns, and the new papers
                    // are appended to those already loaded; a reply to page 1 replaces them, so two
                    // page-1 replies do not both append.
                    REQUEST_ALL_PAGE = page;
                    if ("1".equals(mFinalPage)) {
                        mAllPagers.clear();
                    }
                    mAllPagers.addAll(paperList);
                    changData(mAllPagers);
                } else {
                    // An empty reply puts the cursor back to the page that was asked for, so the
                    // next load-more asks for it again. The papers already loaded are redisplayed.
                    REQUEST_ALL_PAGE = mFinalPage;
                changData(mAllPagers);
                    mRecycleView.setFooterViewText("木有更多试题了");
                }

            }

            @Override
            public void onFail(VolleyError error) {
                //停止刷新
                mRecycleView.setPullLoadMoreCompleted();
                // A null error, or one that comes after the page has left its screen, leaves the
                // list state unchanged. Otherwise items already shown are kept.
                if (error != null && isAdded()) {
                    CommonUtils.showSingleToast(getContext(), getResources().getString(R.string.refresh_failed));
                    // After the toast, the list stays if anything is shown; otherwise the empty
                    // view appears.
                    if (mInfos.size() > 0) {
                        mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                    } else {
                        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                    }
                }
            }
        });
    }

    /**
     * 获取真题
     *
     * @param list
     * @return
     */
    public List<MineClassQuestionInfo> getTruePagers(List<MineClassQuestionInfo> list) {
        // Returns null when the input is null or empty. Otherwise it returns a new list, which may
        // be empty, of the papers whose type is "2"; getType must not return null. For example,
        // types "1", "2" give a one-element list.
        List<MineClassQuestionInfo> truePager = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MineClassQuestionInfo info : list) {
                if (info.getType().equals("2")) {
                    truePager.add(info);
                }
            }
            return truePager;
        } else {
            return null;
        }
    }

    /**
     * 获取模拟题
     *
     * @param list
     * @return
     */
    public List<MineClassQuestionInfo> getMoniPagers(List<MineClassQuestionInfo> list) {
        // Same contract as getTruePagers but keeps type "1" papers. For example, types "1", "2",
        // "1" give two papers, and an empty input gives null.
        List<MineClassQuestionInfo> moniPager = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (MineClassQuestionInfo info : list) {
                if (info.getType().equals("1")) {
                    moniPager.add(info);
                }
            }
            return moniPager;
        } else {
            return null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registrations made in onCreateView.
        getActivity().unregisterReceiver(signOutReciver);
        getActivity().unregisterReceiver(reciverByKeNei);
    }


    /**
     * Handles the "sign_out" action and expects the sign_out_state extra to be present. On
     * "sign_out_success" it shows the empty view and drops every loaded paper.
     */
    public class SignOutReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String  out_state = intent.getStringExtra("sign_out_state");
            if (out_state.equals("sign_out_success")){
                mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                mAllPagers.clear();
            }
        }
    }


    /**
     * 对数据进行筛选
     */
    private void screenOutData() {
        // Works from all of mAllPagers, not the current tab. For example, A (study 1, time 100), B
        // (study 0) and C (study 1, time 300) become C, A, B. Unstudied papers keep their server
        // order.
        List<MineClassQuestionInfo> studyQuestionList = new ArrayList<>();
        List<MineClassQuestionInfo> unStudyQuestionList = new ArrayList<>();
        /**
         * 筛选策略  分两个集合   study==1的放入已学过的集合
                                      其它的放入未学过的集合
             已学过的集合按学习时间排序  未学过的排在其后
         */

        for (MineClassQuestionInfo info : mAllPagers) {
            if (info.getStudy() == 1) {
                studyQuestionList.add(info);
            } else {
                unStudyQuestionList.add(info);
            }
        }
        List<MineClassQuestionInfo> studyQuestionSortedList = orderByStudyTime(studyQuestionList);
        mInfos.clear();
        mInfos.addAll(studyQuestionSortedList);
        mInfos.addAll(unStudyQuestionList);

        if (mInfos != null && mInfos.size() > 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
        } else if (mInfos.size() == 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
        }
    }

    /**
     * 按学习时间从新到旧排序
     *
     * @param list
     * @return
     */
    private List<MineClassQuestionInfo> orderByStudyTime(List<MineClassQuestionInfo> list) {
        // Sorts the given list in place and returns that same list, newest study time first. The
        // comparator returns -1, 0 or 1 instead of subtracting, so no long difference has to be
        // narrowed to int. Collections.sort is stable, so papers with equal times keep their
        // relative order.
        Collections.sort(list, new Comparator<MineClassQuestionInfo>() {
            @Override
            public int compare(MineClassQuestionInfo lhs, MineClassQuestionInfo rhs) {
                long l = lhs.getStudyTime();
                long r = rhs.getStudyTime();
                if (r > l) {
                    return 1;
                } else if (r == l) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }



    /**
     * Handles the "login" action. On either success value it calls loadMore with REQUEST_ALL_PAGE
     * as it stands, without resetting the cursor. The login_state extra must be present.
     */
    public class ReciverByKeNei extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String login_state = intent.getStringExtra("login_state");
            if (login_state.equals("login_success_by_kenei")||login_state.equals("login_success")){
                loadMore();
            }

        }
    }
}
