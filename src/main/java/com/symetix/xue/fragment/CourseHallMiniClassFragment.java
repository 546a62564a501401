/*
 * Shows mini-class courses in a grid and lets the user sort them, page through them or go to a
 * course. When the view is created, a cached course list is read through the engine and sorted by
 * buy count. Each onStart then reads the chosen level and subject ids from SPUtil. If both are
 * present it requests page 1 and replaces the list; otherwise it shows the empty view. The tabs
 * re-sort the same list in place, and load-more appends the next page. The choose row and the
 * empty-view button update a stored indicator and notify the registered OnConfirmClickListener.
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.adapter.CourseHallMiniClassAdapter;
import com.symetix.xue.bean.CourseHallKnowledgePointInfo;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.comm.util.AdapterStateUtil;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.BGARefreshRecyclerView.AnimatorUtil;
import com.symetix.xue.comm.view.BGARefreshRecyclerView.ScaleDownShowBehavior;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.engine.CourseHallMiniClassEngine;
import com.symetix.xue.interf.OnConfirmClickListener;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRecyViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class CourseHallMiniClassFragment extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = "CourseHallMiniClassFragment";
    private View mView;
    private PullLoadMoreRecyclerView mRecycleView;
    /**
     * The only course list the fragment keeps. It is cleared, filled, appended to and sorted in
     * place, never reassigned, and each change is followed by notifyDataSetChanged on the adapter
     * it was handed to.
     */
    private List<CourseInfo> miniInfos = new ArrayList<>();
    private CourseHallMiniClassAdapter mCourseHallMiniClassAdapter;
    private TextView mHotCourse, mNewCourse, mSpecialPrice;
    private LinearLayout mChooseCourse;
    //选择item的布局
    private LinearLayout row1Ll, row2Ll;
    private RelativeLayout rowLl;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private CardView view1, view2, view3, view4, view5, view6;
    private OnConfirmClickListener listener;
    /**
     * Filled from SPUtil in onStart and reused unchanged by onLoadMore, so load-more queries
     * whatever level and subject the last start saw.
     */
    private String levelId = null, subjectId = null;
    /**
     * Sent as-is by onLoadMore; it is replaced with the page value from each successful response.
     */
    private String page = "1";
    private CourseHallMiniClassEngine engine = new CourseHallMiniClassEngine();
    private View mEmptyView;
    private View mLoadingView;
    private AdapterStateUtil mStateUtil;
    private FloatingActionButton mFAB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_hall_mini_class, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before initView, which wraps it in AdapterStateUtil, and before
        // initData, which notifies it.
        mCourseHallMiniClassAdapter = new CourseHallMiniClassAdapter(getActivity(), miniInfos, 0);
        initView();
        initData();
        mCourseHallMiniClassAdapter.setOnRecyViewClickListener(new OnRecyViewClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), MiniClassActivity.class);
                // The click position indexes miniInfos directly, so the list order must match what
                // is on screen; this is why every sort is followed by a notify.
                intent.putExtra("id", miniInfos.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        String spKey = CommonUtils.getSPKey("microList");
        // A null cache ends initialisation with the list left as it is.
        ArrayList<CourseHallKnowledgePointInfo> miniClassFromSp = engine.getMiniClassFromSp(getActivity(), spKey);
        if (miniClassFromSp == null) return;
        // Only the course list of the first cached entry is used.
        ArrayList<CourseInfo> courseList = miniClassFromSp.get(0).getCourseList();
        //初始列表,加载全部课程
        if (courseList != null) {
            if (miniInfos.size() != 0) {
                miniInfos.clear();
            }
            miniInfos.addAll(courseList);//全部
            // The initial order is by buy count, matching the hot tab that initView colours green.
            getHotestRank(miniInfos);
            mCourseHallMiniClassAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {

        mRecycleView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.course_hall_mini_class_recy);
        // Two columns for courses; the empty and failure paths switch to one column so the empty
        // layout spans the width.
        mRecycleView.setGridLayout(2);
        final RecyclerView recyclerView = mRecycleView.getRecyclerView();

        // 回到顶部按钮
        mFAB = (FloatingActionButton) mView.findViewById(R.id.fab);
        // Scrolls to the top, then hides the button until ScaleDownShowBehavior shows it again.
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                AnimatorUtil.scaleHide(mFAB, null);
                mFAB.setVisibility(View.INVISIBLE);
            }
        });

        // 设置 fab 底部移动
        ScaleDownShowBehavior.from(mFAB).setRecyclerViewForTOP(recyclerView);

        // Both views are inflated with the recycler as parent only for layout params; they are not
        // attached here.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.coursehall_empty, mRecycleView, false);
        mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.mine_class_mine_question_loading, mRecycleView, false);
        // Must run before chooseItemUI, which uses the rows, cards and text views this lookup
        // fills in.
        findEmptyViewId();
        chooseItemUI();


        // The recycler shows this wrapper rather than the plain adapter, so loading and empty
        // states are switched through mStateUtil.setState.
        mStateUtil = new AdapterStateUtil(mCourseHallMiniClassAdapter, mLoadingView, mEmptyView, null);
        mRecycleView.setAdapter(mStateUtil);
        mRecycleView.setOnPullLoadMoreListener(this);
        // Pull-to-refresh is off, which is why onRefresh is empty; load-more still reaches
        // onLoadMore through this listener.
        mRecycleView.setPullRefreshEnable(false);

        // The button lives inside the empty view and is handled by onClick in the same way as the
        // choose row.
        Button button = (Button) mEmptyView.findViewById(R.id.mine_class_choose_more);
        button.setOnClickListener(this);

        mHotCourse = (TextView) mView.findViewById(R.id.course_hall_hottst_tv);
        mNewCourse = (TextView) mView.findViewById(R.id.course_hall_newest_tv);
        mSpecialPrice = (TextView) mView.findViewById(R.id.course_hall_special_price_tv);
        mChooseCourse = (LinearLayout) mView.findViewById(R.id.choose_ll);

        mHotCourse.setTextColor(getResources().getColor(R.color.main_green));

        mHotCourse.setOnClickListener(this);
        mNewCourse.setOnClickListener(this);
        mSpecialPrice.setOnClickListener(this);

        mChooseCourse.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so ids saved to SPUtil while the fragment was stopped are picked up
        // and the list is reloaded.
        levelId = SPUtil.getString(getActivity(), "miniclass_levelid");
        subjectId = SPUtil.getString(getActivity(), "miniclass_subjectid");
        // If either id is missing or empty, no request is sent and the empty state is shown in one
        // column.
        if (levelId == null || levelId.isEmpty() || subjectId == null || subjectId.isEmpty()) {
            mRecycleView.setGridLayout(1);
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
            mCourseHallMiniClassAdapter.notifyDataSetChanged();
            return;
        }
        // A fresh query always starts at page "1", because its result replaces the whole list.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("levelId", levelId);
        map.put("subjectId", subjectId);
        map.put("page", "1");
        engine.addMap(map);
        engine.getChooseInfo(getActivity(), new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // An empty result is treated like a failure: empty state and one column.
                if (list == null || list.size() == 0) {
                    mRecycleView.setGridLayout(1);
                    mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                    mCourseHallMiniClassAdapter.notifyDataSetChanged();
                    return;
                } else {
                    // The list is cleared rather than rebuilt, so the adapter keeps the same
                    // object.
                    if (miniInfos.size() != 0) {
                        miniInfos.clear();
                    }
                    miniInfos.addAll(((CourseHallKnowledgePointInfo) list.get(0)).getCourseList());
                    // The server's page value is converted to a string; for example, if it reports
                    // 2, the next onLoadMore sends "2".
                    page = ((CourseHallKnowledgePointInfo) list.get(0)).getPage() + "";
                    // The fresh list is ordered by buy count before the grid goes back to two
                    // columns and the normal state.
                    getHotestRank(miniInfos);
                    mRecycleView.setGridLayout(2);
                    mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                    mCourseHallMiniClassAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // On a network error the empty state is shown in one column, as it is for an empty
                // result.
                mRecycleView.setGridLayout(1);
                mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                mCourseHallMiniClassAdapter.notifyDataSetChanged();
            }
        });
    }


    //修改颜色
    public void resetColor() {
        // Clears all three tab colours so that onClick can then highlight only the tab that was
        // tapped.
        mHotCourse.setTextColor(getResources().getColor(R.color.text_dark));
        mNewCourse.setTextColor(getResources().getColor(R.color.text_dark));
        mSpecialPrice.setTextColor(getResources().getColor(R.color.text_dark));
    }

    @Override
    public void onClick(View v) {
        resetColor();
        // Indicator mapping used by both choose handlers: a stored 2 becomes 5, 0 becomes 3, and 1
        // becomes 4; any other value is left unchanged.
        Integer i1 = 5, i2 = 3, i3 = 4;
        switch (v.getId()) {
            case R.id.course_hall_hottst_tv:
                mHotCourse.setTextColor(getResources().getColor(R.color.main_green));
                getHotestRank(miniInfos);
                mCourseHallMiniClassAdapter.notifyDataSetChanged();
                break;
            case R.id.course_hall_newest_tv:
                mNewCourse.setTextColor(getResources().getColor(R.color.main_green));
                getNewestRank(miniInfos);
                mCourseHallMiniClassAdapter.notifyDataSetChanged();
                break;
            // This tab only changes its colour; the list order stays as it was.
            case R.id.course_hall_special_price_tv:

                mSpecialPrice.setTextColor(getResources().getColor(R.color.main_green));
                break;
            case R.id.choose_ll:
                if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 2) {
                    SPUtil.put(getActivity(), "current_choose_indecator", i1);
                } else if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 0) {
                    SPUtil.put(getActivity(), "current_choose_indecator", i2);
                } else if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 1) {
                    SPUtil.put(getActivity(), "current_choose_indecator", i3);
                }
                // Without a listener the indicator is still rewritten, but no callback fires and
                // the summary row is not refreshed.
                if (listener != null) {
                    listener.onConfirmClick();
                    chooseItemUI();
                }
                break;
            case R.id.mine_class_choose_more:
                if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 2) {
                    SPUtil.put(getActivity(), "current_choose_indecator", i1);
                } else if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 0) {
                    SPUtil.put(getActivity(), "current_choose_indecator", i2);
                } else if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 1) {
                    SPUtil.put(getActivity(), "current_choose_indecator", i3);
                }
                if (listener != null) {
                    listener.onConfirmClick();
                    chooseItemUI();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Sorts in place by buy_count parsed as an int, largest first: for counts "3" and "10", rf=10
     * > lf=3 returns 1, so 10 comes first. Equal counts keep their relative order because
     * Collections.sort is stable. A non-numeric count makes Integer.valueOf throw
     * NumberFormatException. The returned list is the argument itself.
     */
    private List<CourseInfo> getHotestRank(List<CourseInfo> miniInfos) {
        Collections.sort(miniInfos, new Comparator<CourseInfo>() {
            @Override
            public int compare(CourseInfo lhs, CourseInfo rhs) {
                int lf = Integer.valueOf(lhs.getBuy_count());
                int rf = Integer.valueOf(rhs.getBuy_count());
                if (rf > lf) {
                    return 1;
                } else if (rf == lf) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return miniInfos;
    }

    /**
     * Sorts in place by time parsed as a long, largest value first, using the same comparison
     * pattern as getHotestRank; a non-numeric time makes Long.valueOf throw NumberFormatException.
     */
    private List<CourseInfo> getNewestRank(List<CourseInfo> miniInfos) {
        Collections.sort(miniInfos, new Comparator<CourseInfo>() {
            @Override
            public int compare(CourseInfo lhs, CourseInfo rhs) {
                long lf = Long.valueOf(lhs.getTime());
                long rf = Long.valueOf(rhs.getTime());
                if (rf > lf) {
                    return 1;
                } else if (rf == lf) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return miniInfos;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the next page using the ids from the last onStart and the page from the last
     * successful response.
     */
    public void onLoadMore() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("levelId", levelId);
        map.put("subjectId", subjectId);
        map.put("page", page);
        engine.addMap(map);
        engine.addMap(map);
        engine.getChooseInfo(getActivity(), new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Load-more is marked complete before either branch runs, so the footer stops
                // loading whether or not data arrived.
                mRecycleView.setPullLoadMoreCompleted();
                if (list == null || list.size() == 0) {
                    // An empty page leaves the list untouched and only sets the footer text.
                    mRecycleView.setFooterViewText("木有更多课程了");
                } else {
                    // New courses are appended without re-sorting, so they follow the courses
                    // already shown.
                    miniInfos.addAll(((CourseHallKnowledgePointInfo) list.get(0)).getCourseList());
                    page = ((CourseHallKnowledgePointInfo) list.get(0)).getPage() + "";
                    mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                    mCourseHallMiniClassAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                mRecycleView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Fills the selection summary inside the empty view from the stored level and subject names:
     * the level goes in tv1, the subject in tv2, and "全部" is shown as "全部科目". Only the first row
     * is shown, and its third card is hidden. If either name is null or empty, the whole summary
     * row is hidden.
     */
    private void chooseItemUI() {
        String levelName = SPUtil.getString(getActivity(), "miniclass_levelname");
        String subjectName = SPUtil.getString(getActivity(), "miniclass_subjectname");
        if (levelName != null && subjectName != null && !levelName.isEmpty() && !subjectName.isEmpty()) {
            rowLl.setVisibility(View.VISIBLE);
            row1Ll.setVisibility(View.VISIBLE);
            row2Ll.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            tv1.setText(levelName);
            if (subjectName.equals("全部")) {
                tv2.setText("全部科目");
            } else {
                tv2.setText(subjectName);
            }
        } else {
            rowLl.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the summary views inside mEmptyView, so it must run after mEmptyView is inflated in
     * initView.
     */
    private void findEmptyViewId() {
        rowLl = (RelativeLayout) mEmptyView.findViewById(R.id.row_ll);
        row1Ll = (LinearLayout) mEmptyView.findViewById(R.id.row1_ll);
        row2Ll = (LinearLayout) mEmptyView.findViewById(R.id.row2_ll);
        view1 = (CardView) mEmptyView.findViewById(R.id.text1);
        view2 = (CardView) mEmptyView.findViewById(R.id.text2);
        view3 = (CardView) mEmptyView.findViewById(R.id.text3);
        view4 = (CardView) mEmptyView.findViewById(R.id.text4);
        view5 = (CardView) mEmptyView.findViewById(R.id.text5);
        view6 = (CardView) mEmptyView.findViewById(R.id.text6);
        tv1 = (TextView) mEmptyView.findViewById(R.id.tv1);
        tv2 = (TextView) mEmptyView.findViewById(R.id.tv2);
        tv3 = (TextView) mEmptyView.findViewById(R.id.tv3);
        tv4 = (TextView) mEmptyView.findViewById(R.id.tv4);
        tv5 = (TextView) mEmptyView.findViewById(R.id.tv5);
        tv6 = (TextView) mEmptyView.findViewById(R.id.tv6);
    }
}
