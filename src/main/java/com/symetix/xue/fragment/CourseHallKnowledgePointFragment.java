/*
 * Shows knowledge point courses in a two-column pull-to-load list, filtered by level, grade and
 * subject ids read from shared preferences on each start. One list, miniInfos, is shared with the
 * adapter. The cached course list fills it first, the page 1 request in onStart replaces it, and
 * load-more appends to it, each step followed by notifyDataSetChanged. AdapterStateUtil wraps the
 * adapter to switch between the list and an empty view that shows the chosen level, grade and
 * subject names. The choose link and the empty view's button remap current_choose_indecator to a
 * choose page and call the parent's onConfirmClick to go there.
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.adapter.CourseHallMiniClassAdapter;
import com.symetix.xue.bean.CourseHallKnowledgePointInfo;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.comm.util.AdapterStateUtil;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.BGARefreshRecyclerView.AnimatorUtil;
import com.symetix.xue.comm.view.BGARefreshRecyclerView.ScaleDownShowBehavior;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.engine.CourseHallKnowledgepointEngine;
import com.symetix.xue.interf.OnConfirmClickListener;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRecyViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * 知识点班界面
 */

public class CourseHallKnowledgePointFragment extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private static final String TAG = "CourseHallKnowledgePointFragment";
    private View mView;
    private LinearLayout mChooseCourse;
    private TextView mHotCourse;
    private TextView mNewCourse;
    private TextView mSpecialPrice;
    private OnConfirmClickListener listener;
    private CourseHallMiniClassAdapter mCourseHallMiniClassAdapter;
    private PullLoadMoreRecyclerView mRecycleView;
    private FloatingActionButton mFAB;
    private View mEmptyView;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than replaced, and
     * every change is followed by notifyDataSetChanged.
     */
    private List<CourseInfo> miniInfos = new ArrayList<>();
    private AdapterStateUtil mStateUtil;
    private View mLoadingView;
    /**
     * Filter ids stay null until onStart reads them; onLoadMore sends them as they stand.
     */
    private String levelId = null;
    private String gradeId = null;
    private String subjectId = null;
    /**
     * Page value sent by onLoadMore; each successful response overwrites it with the page it
     * returns, while onStart's request always sends 1.
     */
    private String page = "1";
    private CourseHallKnowledgepointEngine engine = new CourseHallKnowledgepointEngine();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_hall_knowledge_point, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before initView, which wraps it in AdapterStateUtil, and before
        // initData, which notifies it.
        mCourseHallMiniClassAdapter = new CourseHallMiniClassAdapter(getActivity(), miniInfos, 1);
        initView();
        initData();
        mCourseHallMiniClassAdapter.setOnRecyViewClickListener(new OnRecyViewClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                Intent courseIntent = new Intent(getActivity(),RecordedCourseDetailActivity.class);
                // position indexes miniInfos directly; this lines up with the shown rows because
                // each sort or change to the list is followed by notifyDataSetChanged.
                courseIntent.putExtra("id",miniInfos.get(position).getId());
                startActivity(courseIntent);
            }
        });
    }

    private void initView() {
        mRecycleView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.record_lesson_recycle_view);
        mRecycleView.setGridLayout(2);
        final RecyclerView recyclerview = mRecycleView.getRecyclerView();
        mFAB = (FloatingActionButton) mView.findViewById(R.id.fab);
        // Scrolls back to the first item and hides the button, starting the scale animation and
        // making the button invisible at once.
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerview.scrollToPosition(0);
                AnimatorUtil.scaleHide(mFAB, null);
                mFAB.setVisibility(View.INVISIBLE);
            }
        });
        // Links the button's ScaleDownShowBehavior to the inner RecyclerView through
        // setRecyclerViewForTOP.
        ScaleDownShowBehavior from = ScaleDownShowBehavior.from(mFAB);
        from.setRecyclerViewForTOP(recyclerview);

        // The recycler is passed as parent only for layout params, with attachToRoot false;
        // AdapterStateUtil shows this view as the empty state.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.coursehall_empty, mRecycleView, false);
        mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.mine_class_mine_question_loading, mRecycleView, false);

        // Must run before chooseItemUI, which writes into the row and text views looked up here;
        // otherwise those fields are still null.
        findEmptyViewId();

        chooseItemUI();

        mStateUtil = new AdapterStateUtil(mCourseHallMiniClassAdapter, mLoadingView, mEmptyView, null);
        mRecycleView.setAdapter(mStateUtil);
        mRecycleView.setOnPullLoadMoreListener(this);
        // With pull-to-refresh off only onLoadMore fires, and onRefresh is left empty.
        mRecycleView.setPullRefreshEnable(false);

        Button button = (Button) mEmptyView.findViewById(R.id.mine_class_choose_more);
        button.setOnClickListener(this);

        mHotCourse = (TextView) mView.findViewById(R.id.course_hall_hottst_tv);
        mNewCourse = (TextView) mView.findViewById(R.id.course_hall_newest_tv);
        mSpecialPrice = (TextView) mView.findViewById(R.id.course_hall_special_price_tv);
        mChooseCourse = (LinearLayout) mView.findViewById(R.id.choose_ll);

        // Hot is the default sort tab, matching the getHotestRank call made whenever data arrives.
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
        // Read on every start, so ids saved by a choose page take effect the next time this
        // fragment starts.
        levelId = SPUtil.getString(getActivity(), "course_levelid");
        gradeId = SPUtil.getString(getActivity(), "course_gradeid");
        subjectId = SPUtil.getString(getActivity(), "course_subjectid");
        Log.d(TAG, "levelId-->" + levelId + "\ngradeId-->" + gradeId + "\nsubjectId-->" + subjectId);
        // Both checks are needed: "".equals(null) is false, so a missing key passes the first test
        // and is caught by the second. Any null or empty id skips the request and falls through to
        // the empty state below.
        if (!"".equals(levelId) && !"".equals(gradeId) && !"".equals(subjectId)) {
            if ((levelId != null) && (gradeId != null) && (subjectId != null)) {
                TreeMap<String,String> map=new TreeMap<String, String>();
                map.put("levelId",levelId);
                map.put("gradeId",gradeId);
                map.put("subjectId",subjectId);
                // A fresh query always starts at page 1 and replaces the list, unlike onLoadMore,
                // which appends.
                map.put("page","1");
                engine.addMap(map);
                engine.getChooseInfo(getActivity(), new OnNetResponseListener() {
                    @Override
                    public void onComplete(List list) {
                        mRecycleView.setPullLoadMoreCompleted();
                        if (list != null && list.size() != 0) {
                            miniInfos.clear();
                            // Only the first element of the response is used; its course list and
                            // page number drive the view.
                            miniInfos.addAll(((CourseHallKnowledgePointInfo) list.get(0)).getCourseList());
                            page = ((CourseHallKnowledgePointInfo) list.get(0)).getPage() + "";
                            // Resorts by buy count on every new query; the sort tab colors are not
                            // touched here.
                            getHotestRank(miniInfos);
                            mRecycleView.setGridLayout(2);
                            mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                            mCourseHallMiniClassAdapter.notifyDataSetChanged();
                        } else {
                            miniInfos.clear();
                            // One column while the empty state shows, two when results exist.
                            mRecycleView.setGridLayout(1);
                            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                            mCourseHallMiniClassAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // A failed request shows the empty state without clearing miniInfos.
                        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                    }
                });

                // Returning skips the fallback empty state below, which is reached only when an id
                // is missing.
                return;
            }
        }
        mRecycleView.setGridLayout(1);
        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
        mCourseHallMiniClassAdapter.notifyDataSetChanged();
    }


    private void initData() {
        // Cached course list stored under a key built by CommonUtils.getSPKey; with no cache the
        // list stays empty until onStart's request returns.
        String spKey = CommonUtils.getSPKey("courseList");
        List<CourseHallKnowledgePointInfo> infos = engine.getCourseHallKnowledgepointFromSp(getActivity(), spKey);
        if (infos == null) return;
        // Only the first cached entry's course list is used.
        List<CourseInfo> courseInfo = infos.get(0).getCourseList();
        if (courseInfo != null) {
            if (miniInfos.size() != 0) {
                miniInfos.clear();
            }
            miniInfos.addAll(courseInfo);
            getHotestRank(miniInfos);

            mCourseHallMiniClassAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Sets all three sort tabs back to text_dark; onClick calls it for every click, so a
     * choose-link or empty-view button click also leaves no tab green.
     */
    public void resetColor() {
        mHotCourse.setTextColor(getResources().getColor(R.color.text_dark));
        mNewCourse.setTextColor(getResources().getColor(R.color.text_dark));
        mSpecialPrice.setTextColor(getResources().getColor(R.color.text_dark));
    }

    @Override
    public void onClick(View v) {
        resetColor();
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
            // Special price only recolors its tab; the list order stays as it was.
            case R.id.course_hall_special_price_tv:
                mSpecialPrice.setTextColor(getResources().getColor(R.color.main_green));
                break;
            case R.id.choose_ll:
                // Remaps the list index to its choose page, 0 to 3, 1 to 4, 2 to 5 (e.g. 1 becomes
                // 4, the course choose page), so the parent's onConfirmClick, which reads this
                // key, opens that page; other values are left as they are.
                if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 2) {
                    SPUtil.put(getActivity(), "current_choose_indecator", 5);
                } else if(SPUtil.getInt(getActivity(),"current_choose_indecator")==0) {
                    SPUtil.put(getActivity(), "current_choose_indecator",3);
                }else if(SPUtil.getInt(getActivity(),"current_choose_indecator")==1){
                    SPUtil.put(getActivity(), "current_choose_indecator",4);
                }
                if (listener != null) {
                    listener.onConfirmClick();
                    // Refreshes the filter summary in the empty view from preferences after the
                    // switch.
                    chooseItemUI();
                }
                break;

            case R.id.mine_class_choose_more:
                // Same remap as the choose link, triggered from the empty view's button.
                if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 2) {
                    SPUtil.put(getActivity(), "current_choose_indecator", 5);
                } else if(SPUtil.getInt(getActivity(),"current_choose_indecator")==0) {
                        SPUtil.put(getActivity(), "current_choose_indecator",3);
                }else if(SPUtil.getInt(getActivity(),"current_choose_indecator")==1){
                    SPUtil.put(getActivity(), "current_choose_indecator",4);
                }
                if (listener != null) {
                    listener.onConfirmClick();
                    chooseItemUI();
                }
                break;
        }
    }

    /**
     * Sorts in place with the largest buy_count first, e.g. counts 5, 12, 3 become 12, 5, 3.
     * Integer.valueOf throws NumberFormatException on a non-numeric count, and equal counts keep
     * their order because Collections.sort is stable.
     */
    private List<CourseInfo> getHotestRank(List<CourseInfo> infos) {
        Collections.sort(infos, new Comparator<CourseInfo>() {
            @Override
            public int compare(CourseInfo info1, CourseInfo info2) {
                int orginSales = Integer.valueOf(info1.getBuy_count());
                int targetSales = Integer.valueOf(info2.getBuy_count());
                if (targetSales > orginSales) {
                    return 1;
                } else if (targetSales == orginSales) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return infos;
    }

    /**
     * Same in-place descending sort on the time field parsed as a long, so the largest value comes
     * first, e.g. 300, 100, 200 become 300, 200, 100.
     */
    private List<CourseInfo> getNewestRank(List<CourseInfo> infos) {
        Collections.sort(infos, new Comparator<CourseInfo>() {
            @Override
            public int compare(CourseInfo info1, CourseInfo info2) {
                long orginTime = Long.valueOf(info1.getTime());
                long targetTime = Long.valueOf(info2.getTime());
                if (targetTime > orginTime) {
                    return 1;
                } else if (targetTime == orginTime) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return infos;
    }

    /**
     * CourseHallFragment registers itself here; with no listener set, the choose link and
     * empty-view button only rewrite the preference.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Reuses the filter ids from the last onStart and the page from the last response.
        TreeMap<String,String> map=new TreeMap<String, String>();
        map.put("levelId",levelId);
        map.put("gradeId",gradeId);
        map.put("subjectId",subjectId);
        map.put("page",page);
        engine.addMap(map);
        engine.getChooseInfo(getActivity(), new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                mRecycleView.setPullLoadMoreCompleted();
                if (list != null && list.size() != 0) {
                    // Appends without resorting, so new rows follow the existing rows instead of
                    // being merged into the current order.
                    miniInfos.addAll(((CourseHallKnowledgePointInfo) list.get(0)).getCourseList());
                    page = ((CourseHallKnowledgePointInfo) list.get(0)).getPage() + "";
                    mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                    mCourseHallMiniClassAdapter.notifyDataSetChanged();
                } else {
                    // An empty page leaves page unchanged and sets the footer message instead.
                    mRecycleView.setFooterViewText("木有更多课程了");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // On failure only the loading indicator is ended; page and list stay as they were.
                mRecycleView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Views inside the empty view, looked up by findEmptyViewId; chooseItemUI uses rowLl, row1Ll,
     * row2Ll and tv1 to tv3.
     */
    private LinearLayout row1Ll;
    private LinearLayout row2Ll;
    private RelativeLayout rowLl;
    private CardView view1;
    private CardView view2;
    private CardView view3;
    private CardView view4;
    private CardView view5;
    private CardView view6;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;

    private void chooseItemUI() {
        String level_name = SPUtil.getString(getActivity(), "course_levelname");
        String grade_name = SPUtil.getString(getActivity(), "course_gradename");
        String subject_name = SPUtil.getString(getActivity(), "course_subjectname");

        // All three names must be present and non-empty to show the summary row, otherwise the
        // whole row is hidden; row2Ll is hidden whenever the summary shows.
        if (level_name != null && grade_name != null && subject_name != null && !level_name.isEmpty() && !grade_name.isEmpty() && !subject_name.isEmpty()) {
            rowLl.setVisibility(View.VISIBLE);
            row1Ll.setVisibility(View.VISIBLE);
            row2Ll.setVisibility(View.GONE);
            tv1.setText(level_name);
            tv2.setText(grade_name);
            // The subject value 全部 is shown with the longer label 全部科目.
            if (subject_name.equals("全部")) {
                tv3.setText("全部科目");
            } else {
                tv3.setText(subject_name);
            }
        } else {
            rowLl.setVisibility(View.GONE);
        }
    }

    private void findEmptyViewId() {
        // Every lookup here is on mEmptyView, not on the fragment's root view.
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
