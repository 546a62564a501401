/*
 * Shows the user's wrong questions in a load-more list, filtered by a time range and a subject
 * picked from two popup windows. initData asks ErrBookEngine for the page held in page with the
 * current day and subjectID. A reply to page 1 replaces the list and a later reply appends, and
 * page then becomes the page the reply carries. Each request takes a number from mRequestSeq, and
 * a reply or failure is applied only if no newer request has started. The subject list is fetched
 * on the first subject click, and mHandler builds the subject popup.
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.ErrBookAdapter;
import com.symetix.xue.bean.ErrBook;
import com.symetix.xue.bean.ErrBookData;
import com.symetix.xue.bean.SubjectVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.PopWinForMyErrorSub;
import com.symetix.xue.comm.view.ui.PopWinForMyErrorTime;
import com.symetix.xue.engine.CourseHallChooseInfoEngine;
import com.symetix.xue.engine.ErrBookEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * 我的错题
 */

public class MineClassMineErrorQuestion extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    //科目筛选窗口
    private LinearLayout mLLChooseSub;
    //时间筛选窗口
    private LinearLayout mLLSelectTime;
    //时间筛选TV提示
    private TextView mTvErrorTime;
    //科目筛选TV提示
    private TextView mTvSubType;

    /**
     * 错题列表
     */
    private PullLoadMoreRecyclerView mCollectionListView;

    private View mView;
    private ErrBookEngine engine;

    private List<String> subjectName;
    private ArrayList<SubjectVO> subject;
    private View emptyView;

    //科目选择窗口
    private PopWinForMyErrorSub mPopWinForMyErrorSub;

    private PopWinForMyErrorTime mPopWinForMyErrorTime;

    /**
     * Time labels in popup order; the chosen index plus one is sent as day, e.g. index 2 shows
     * "昨天" and sends "3".
     */
    private List<String> mStringList = Arrays.asList("近30天", "今天", "昨天", "近7天");

    private ErrBookAdapter adapter;
    /**
     * Shared with ErrBookAdapter and changed in place.
     */
    private List<ErrBook> courseList = new ArrayList<>();
    /**
     * Page sent by initData; any filter change sets it back to 1, and each applied reply replaces
     * it.
     */
    private int page = 1;
    //是否可加载更多
    private boolean canLoadMore = true;

    private String day = "1";
    private String subjectID = "0";
    /**
     * Incremented by each initData; callbacks compare it with their own number to drop stale
     * replies.
     */
    private int mRequestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the stored time and subject choices to 0, and the filter fields to their
        // defaults, each time the view is created.
        SPUtil.put(getContext(), "mine_error_choose_time_key", 0);
        SPUtil.put(getContext(), "mine_error_sub_choose_key", 0);
        day = "1";
        subjectID = "0";
        page = 1;
        mView = inflater.inflate(R.layout.fragment_mine_class_mine_error_question, container, false);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mLLChooseSub = (LinearLayout) mView.findViewById(R.id.mine_error_choose_linear);
        mLLSelectTime = (LinearLayout) mView.findViewById(R.id.mine_error_select_linear);
        mTvErrorTime = (TextView) mView.findViewById(R.id.mine_error_select_time);
        mTvSubType = (TextView) mView.findViewById(R.id.mine_error_choose_sub);
        mLLChooseSub.setOnClickListener(this);
        mLLSelectTime.setOnClickListener(this);

        emptyView = mView.findViewById(R.id.mine_class_mine_course_empty);
        adapter = new ErrBookAdapter(getActivity(), courseList);
        mCollectionListView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.mine_class_mine_course_rcy);
        mCollectionListView.setFooterViewText("加载中...");
        mCollectionListView.setLinearLayout();
        mCollectionListView.setAdapter(adapter);
        // Pull-to-refresh is off, so only load-more and filter changes start requests.
        mCollectionListView.setPullRefreshEnable(false);
        mCollectionListView.setOnPullLoadMoreListener(this);

        emptyView.findViewById(R.id.mine_class_choose_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends a "go_mine_question" broadcast through the activity.
                intent.setAction("go_mine_question");
                getActivity().sendBroadcast(intent);
            }
        });
    }

    private void initData() {
        engine = new ErrBookEngine();
        // Example: page 2 is loading as request 3 when the subject changes and request 4 starts;
        // the page-2 reply sees 3 != 4 and is dropped.
        final int seq = ++mRequestSeq;
        engine.getErrBook(getActivity(), page, day, subjectID, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                if (seq != mRequestSeq) {
                    return;
                }
                mCollectionListView.setPullLoadMoreCompleted();

                // Stale replies are dropped first, so page still holds the page this request sent.
                if (page == 1) {
                    courseList.clear();
                    mCollectionListView.setFooterViewText("加载中...");
                }

                if (list != null && list.size() > 0) {
                    ErrBookData errBookData = (ErrBookData) list.get(0);
                    List<ErrBook> data = errBookData.getCourseList();
                    if (data != null && data.size() > 0) {
                        courseList.addAll(data);
                        if (page == 1) {
                            mCollectionListView.scrollToTop();
                        }
                    } else {
                        mCollectionListView.setFooterViewText("没有更多错题了");
                    }
                    // The next load-more requests the page the reply carries.
                    page = errBookData.getPage();
                }
                adapter.notifyDataSetChanged();

                // The empty view shows only when no questions are held.
                emptyView.setVisibility(courseList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (seq != mRequestSeq) {
                    return;
                }
                mCollectionListView.setPullLoadMoreCompleted();
                // A failure leaves the current list unchanged.
                Toast.makeText(getActivity(), "获取错题失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_error_choose_linear:
                // Subjects fetched earlier are reused; otherwise they are loaded first and the
                // popup follows from the reply.
                if (subject != null && subject.size() > 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getSubjectList(new CourseHallChooseInfoEngine(getContext()));
                }
                break;
            case R.id.mine_error_select_linear:
                mPopWinForMyErrorTime = new PopWinForMyErrorTime(getContext(), new PopWinForMyErrorTime.onItemClicked() {
                    @Override
                    public void onChooseTimeClicked(int i) {
                        mTvErrorTime.setText(mStringList.get(i));
                        mPopWinForMyErrorTime.dismiss();
                        // Index 0 ("近30天") sends day "1".
                        day = String.valueOf(i + 1);
                        page = 1;
                        initData();
                    }
                });
                // Both popups drop down from the subject row.
                mPopWinForMyErrorTime.showAsDropDown(mLLChooseSub);
                break;

        }
    }

    private void getSubjectList(CourseHallChooseInfoEngine engine) {

        TreeMap<String, String> paramsSub = new TreeMap<>();
        paramsSub.clear();
        paramsSub.put("gradeId", "11");
        engine.addMap(paramsSub);
        engine.getChooseInfoForSubject(getContext(), new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Names are rebuilt in the same order as subject, so a popup position maps to the
                // matching SubjectVO.
                subjectName = new ArrayList<>();
                subject = (ArrayList<SubjectVO>) list;
                //收集科目名称
                if (subject != null && subject.size() > 0) {
                    for (SubjectVO subjectVO : subject) {
                        String subname = subjectVO.getName();
                        subjectName.add(subname);
                    }
                }
                // The popup is built in mHandler rather than here.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFail(VolleyError volleyError) {
                Toast.makeText(getActivity(), "获取科目失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment. Every
     * message, whatever its what, builds a new subject popup from subjectName.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPopWinForMyErrorSub = new PopWinForMyErrorSub(getContext(), subjectName, new PopWinForMyErrorSub.OnGridItemClicked() {
                @Override
                public void onItemClickedListtener(int position) {
                    mTvSubType.setText(subjectName.get(position));
                    mPopWinForMyErrorSub.dismiss();
                    // The subject at the tapped position becomes the filter, and loading restarts
                    // at page 1.
                    subjectID = subject.get(position).getId();
                    page = 1;
                    initData();
                }
            });
            mPopWinForMyErrorSub.showAsDropDown(mLLChooseSub);
        }
    };

    @Override
    public void onLoadMore() {
        // When canLoadMore is false the pull ends with a toast; otherwise the page held in page is
        // requested.
        if (!canLoadMore) {
            CommonUtils.showSingleToast(getContext(), "没有更多的数据");
            mCollectionListView.setPullLoadMoreCompleted();
            return;
        }

        initData();
    }

}
