/*
 * Shows a list of question-bank papers for the filters the user has saved, and lets the user
 * switch between sort tabs or go back to choosing filters. initData first fills the list from a
 * cached copy read through the engine. Each onStart then sends a network query built from the
 * SPUtil filter values and replaces that content. The adapter and both sort methods share the
 * miniInfos list, which is sorted in place and then redrawn with notifyDataSetChanged. An empty or
 * failed query hides the list and shows a panel that repeats the saved filters. Load-more only
 * stops the footer spinner after one second and fetches nothing.
 */
package com.symetix.xue.fragment;

import android.app.Activity;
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
import com.symetix.xue.adapter.CourseQuestionBankAdapter;
import com.symetix.xue.bean.QuestionBank;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.BGARefreshRecyclerView.AnimatorUtil;
import com.symetix.xue.comm.view.BGARefreshRecyclerView.ScaleDownShowBehavior;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.engine.CourseHallQuestionBankEngine;
import com.symetix.xue.interf.OnConfirmClickListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class CourseHallQuestionBankFragment extends Fragment implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener{
    private FloatingActionButton mFab;
    private static final String TAG = "CourseHallQuestionBank";
    private View mView;
    private TextView mHotCourse;
    private TextView mNewCourse;
    private TextView mSpecialPrice;
    private CourseQuestionBankAdapter mQuestionBankAdapter;
    private PullLoadMoreRecyclerView mRecycleView;
    /**
     * Passed to the adapter by reference and only cleared and refilled, never reassigned, so the
     * adapter always reads the current contents.
     */
    private List<QuestionBank> miniInfos = new ArrayList<>();
    /**
     * levelId, type and the four strings below are re-read from SPUtil on every onStart and are
     * used only to build that call's query map.
     */
    private String levelId = null;
    private String type = null;
    private String year, province, city, subjectId;
    private CourseHallQuestionBankEngine engine = new CourseHallQuestionBankEngine();
    private OnConfirmClickListener listener;
    private LinearLayout mChooseCourse;
    private boolean scrollFlag = false;
    private FloatingActionButton mFAB;
    private int lastVisibleItemPosition = 0;

    private boolean isMiddle;
    private boolean isPaper;
    private Button chooseAgainBtn;
    private RelativeLayout includeRl;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6;
    private CardView view1,view2,view3,view4,view5,view6;
    private LinearLayout row1Ll,row2Ll;
    private RelativeLayout rowLl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because initView and findEmptyViewId look up every child through it.
        mView = inflater.inflate(R.layout.fragment_course_hall_question_bank, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run before initData, because initData calls notifyDataSetChanged on the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        mFab = (FloatingActionButton) mView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
        mRecycleView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.course_question_bank_list);
        mRecycleView.setLinearLayout();
        mRecycleView.setFooterViewText("木有更多试题了");
        // With pull-to-refresh turned off, only the load-more callback is expected from this list.
        mRecycleView.setPullRefreshEnable(false);
        final RecyclerView recyclerView = mRecycleView.getRecyclerView();
        mFAB = (FloatingActionButton) mView.findViewById(R.id.fab);
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item, then hides the button with a scale animation
                // and marks it invisible.
                recyclerView.scrollToPosition(0);
                AnimatorUtil.scaleHide(mFAB, null);
                mFAB.setVisibility(View.INVISIBLE);
            }
        });
        ScaleDownShowBehavior.from(mFAB)
                .setRecyclerViewForTOP(recyclerView);
        mRecycleView.setOnPullLoadMoreListener(this);

        // The adapter receives the same miniInfos instance that getHotestRank and getNewestRank
        // sort later.
        mQuestionBankAdapter = new CourseQuestionBankAdapter(getActivity(), miniInfos);

        mRecycleView.setAdapter(mQuestionBankAdapter);

        mHotCourse = (TextView) mView.findViewById(R.id.course_hall_hottst_tv);
        mNewCourse = (TextView) mView.findViewById(R.id.course_hall_newest_tv);
        mSpecialPrice = (TextView) mView.findViewById(R.id.course_hall_special_price_tv);
        mChooseCourse = (LinearLayout) mView.findViewById(R.id.choose_ll);

        // The hottest tab starts highlighted, which matches the buy-count sort that initData and
        // onStart apply.
        mHotCourse.setTextColor(getResources().getColor(R.color.main_green));

        includeRl = (RelativeLayout) mView.findViewById(R.id.empty_ie);
        chooseAgainBtn = (Button) mView.findViewById(R.id.mine_class_choose_more);
        chooseAgainBtn.setOnClickListener(this);


        // Must run before any call to chooseItemUI, which writes into the views found here.
        findEmptyViewId();
        //添加监听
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

        Log.i(TAG,"onStart");
        // is_middle true gives levelId "10", otherwise "14"; is_new_paper true gives type "1",
        // otherwise "2".
        if (SPUtil.getBoolean(getActivity(),"is_middle") == true){
            levelId = "10";
        }else {
            levelId = "14";
        }

        if (SPUtil.getBoolean(getActivity(),"is_new_paper") == true){
            type = "1";
        }else {
            type = "2";
        }

        // The third arguments are defaults used when nothing has been stored under that key yet.
        year = SPUtil.getString(getActivity(),"year_id_on_question_bank","2017");
        province = SPUtil.getString(getActivity(),"pvovince_id_on_question_bank","3570");
        city = SPUtil.getString(getActivity(),"city_id_on_question_bank","3571");
        subjectId = SPUtil.getString(getActivity(),"subject_id_on_question_bank","0");

        Log.d(TAG,"levelId-->" + levelId + ",type-->" + type + ",year-->" + year + ",province-->" + province
                + ",city-->" + city + ",subjectId-->" + subjectId);

        // A TreeMap keeps the parameters ordered by key name, so the same filters always produce
        // the same key order.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("levelId",levelId);
        map.put("type",type);
        map.put("year",year);
        map.put("proId",province);
        // cityId is sent only for level "10". With is_middle true and city "3571" the map gets
        // cityId=3571, while level "14" sends no cityId key.
        if (levelId.equals("10")){//中考
            map.put("cityId",city);
        }
        map.put("subjectId",subjectId);
        engine.addMap(map);

        engine.getChooseInfo(getActivity(), new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // A non-empty result replaces the old items and is always re-sorted by buy count,
                // whichever tab is highlighted at the time.
                if (list != null && list.size() != 0){
                    if (miniInfos.size() != 0){
                        miniInfos.clear();
                    }
                    miniInfos.addAll(list);
                    getHotestRank(miniInfos);
                    mQuestionBankAdapter.notifyDataSetChanged();
                    includeRl.setVisibility(View.GONE);
                    mRecycleView.setVisibility(View.VISIBLE);
                }    else {
                    mQuestionBankAdapter.notifyDataSetChanged();
                    includeRl.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);

                    //选择界面标题随之更改
                    chooseItemUI();
                }
            }


            @Override
            public void onFail(VolleyError error) {
                // On a network error any old items are dropped, so the hidden list and the empty
                // panel agree.
                if (miniInfos.size() != 0){
                    miniInfos.clear();
                }
                mQuestionBankAdapter.notifyDataSetChanged();
                includeRl.setVisibility(View.VISIBLE);
                mRecycleView.setVisibility(View.GONE);

                //选择界面标题随之更改
                chooseItemUI();
            }
        });
    }

    /**
     * Shows cached papers before the network answer arrives. If the cache returns null, miniInfos
     * is left as it was.
     */
    private void initData() {
        String key = CommonUtils.getSPKey("paperList");
        ArrayList<QuestionBank> list = engine.getCourseHallQuestionBankFromSp(getActivity(), key);
        Log.i(TAG,"CourseHallQuestionBankFragment" + " list-->" + list);

        if (list != null){
            if (miniInfos.size() != 0){
                miniInfos.clear();
            }
            miniInfos.addAll(list);
            getHotestRank(miniInfos);
            mQuestionBankAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Puts all three tabs back to the dark text colour, so that onClick can then highlight just
     * one of them.
     */
    public void resetColor(){
        mHotCourse.setTextColor(getResources().getColor(R.color.text_dark));
        mNewCourse.setTextColor(getResources().getColor(R.color.text_dark));
        mSpecialPrice.setTextColor(getResources().getColor(R.color.text_dark));
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, including the filter row and the empty-panel button, so those
        // clicks also clear the tab highlight.
        resetColor();
        switch (v.getId()){
            case R.id.course_hall_hottst_tv:
                mHotCourse.setTextColor(getResources().getColor(R.color.main_green));
                getHotestRank(miniInfos);
                mQuestionBankAdapter.notifyDataSetChanged();
                break;
            case R.id.course_hall_newest_tv:
                mNewCourse.setTextColor(getResources().getColor(R.color.main_green));
                getNewestRank(miniInfos);
                mQuestionBankAdapter.notifyDataSetChanged();
                break;
            case R.id.course_hall_special_price_tv:
                mSpecialPrice.setTextColor(getResources().getColor(R.color.main_green));
                // Only the highlight changes here; the list order stays the same.
                break;
            case R.id.choose_ll:
                // Moves the stored indicator 2→5, 0→3 and 1→4, re-reading it for each test; any
                // other value stays unchanged. For example, 0 becomes 3, and then the listener is
                // told.
                if (SPUtil.getInt(getActivity(),"current_choose_indecator") ==2){
                    SPUtil.put(getActivity(),"current_choose_indecator",5);
                }else if (SPUtil.getInt(getActivity(),"current_choose_indecator") ==0){
                    SPUtil.put(getActivity(),"current_choose_indecator",3);
                }else if (SPUtil.getInt(getActivity(),"current_choose_indecator") ==1){
                    SPUtil.put(getActivity(),"current_choose_indecator",4);
                }

                // With no listener set, the click only updates the stored indicator.
                if (listener != null)
                    listener.onConfirmClick();
                break;
            // The empty panel's button uses the same indicator mapping and callback as the filter
            // row.
            case R.id.mine_class_choose_more:
                if (SPUtil.getInt(getActivity(),"current_choose_indecator") ==2){
                    SPUtil.put(getActivity(),"current_choose_indecator",5);
                }else if (SPUtil.getInt(getActivity(),"current_choose_indecator") ==0){
                    SPUtil.put(getActivity(),"current_choose_indecator",3);
                }else if (SPUtil.getInt(getActivity(),"current_choose_indecator") ==1){
                    SPUtil.put(getActivity(),"current_choose_indecator",4);
                }

                if (listener != null)
                    listener.onConfirmClick();
                break;
            default:
                break;
        }
    }



    /**
     * Sorts the given list in place by buy_count parsed as an int, largest first, and returns the
     * same list. For example, counts "5","12","5" become 12,5,5. Collections.sort is stable, so
     * the two 5s keep their order. A buy_count that is not an integer string throws
     * NumberFormatException.
     */
    private List<QuestionBank> getHotestRank(List<QuestionBank> list){
        Collections.sort(list, new Comparator<QuestionBank>() {
            @Override
            public int compare(QuestionBank o1, QuestionBank o2) {
                int buyCount1 = Integer.valueOf(o1.getBuy_count());
                int buyCount2 = Integer.valueOf(o2.getBuy_count());
                return buyCount2 > buyCount1?1:(buyCount2 == buyCount1?0:-1);
            }
        });
        return list;
    }

    /**
     * Same in-place sort, but on getTime parsed as a long, largest value first.
     */
    private List<QuestionBank> getNewestRank(List<QuestionBank> list){
        Collections.sort(list, new Comparator<QuestionBank>() {
            @Override
            public int compare(QuestionBank o1, QuestionBank o2) {
                long time1 = Long.valueOf(o1.getTime());
                long time2 = Long.valueOf(o2.getTime());
                return time2 > time1?1:(time2 == time1?0:-1);
            }
        });
        return list;
    }

    /**
     * The listener is shared by the filter row and the empty-panel button, and may stay null.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    //在空页面上显示已保存的筛选条件，未选年份时隐藏
    private void chooseItemUI(){
        boolean isMiddle = SPUtil.getBoolean(getActivity(),"is_middle");
        boolean isPaper = SPUtil.getBoolean(getActivity(),"is_new_paper");
        String year = SPUtil.getString(getActivity(),"year_id_on_question_bank");

        // With no saved year the filter rows are hidden and the panel shows no filter summary.
        if (year == null || year.equals("")){
            rowLl.setVisibility(View.GONE);
            row1Ll.setVisibility(View.GONE);
            row2Ll.setVisibility(View.GONE);
        }else {
            rowLl.setVisibility(View.VISIBLE);
            row1Ll.setVisibility(View.VISIBLE);
            row2Ll.setVisibility(View.VISIBLE);
            // Level "10" uses six cards, with tv5 for the city and tv6 for the subject. Otherwise
            // card six is hidden and tv5 shows the subject.
            if (isMiddle == true){
                view6.setVisibility(View.VISIBLE);
                tv1.setText("中考");
                // A stored city id of "0" shows the all-cities label instead of the stored city
                // name.
                if (SPUtil.getString(getActivity(),"city_id_on_question_bank").equals("0")){
                    tv5.setText("全部城市");
                }else {
                    tv5.setText(SPUtil.getString(getActivity(),"city_name_on_question_bank"));
                }
                if (SPUtil.getString(getActivity(),"subject_name_on_question_bank").equals("全部")){
                    tv6.setText("全部科目");
                }else {
                    tv6.setText(SPUtil.getString(getActivity(),"subject_name_on_question_bank"));
                }
            }else {
                view6.setVisibility(View.GONE);
                tv1.setText("高考");
                if (SPUtil.getString(getActivity(),"subject_name_on_question_bank").equals("全部")){
                    tv5.setText("全部科目");
                }else {
                    tv5.setText(SPUtil.getString(getActivity(),"subject_name_on_question_bank"));
                }
            }

            if (isPaper){
                tv2.setText("模拟试卷");
            }else {
                tv2.setText("历年真题");
            }
            // A year id of "0" shows the all-years label; any other year id is shown as the year
            // text itself.
            if (SPUtil.getString(getActivity(),"year_id_on_question_bank").equals("0")){
                tv3.setText("全部年份");
            }else {
                tv3.setText(SPUtil.getString(getActivity(),"year_id_on_question_bank"));

            }
            // The province test uses the stored id, but the label shows the stored province name.
            if (SPUtil.getString(getActivity(),"pvovince_id_on_question_bank").equals("0")){
                tv4.setText("全部省份");
            }else {
                tv4.setText(SPUtil.getString(getActivity(),"pvovince_name_on_question_bank"));
            }
        }

    }

    /**
     * Looks up the empty panel's rows, cards and labels once. chooseItemUI changes only view6
     * among the cards.
     */
    private void findEmptyViewId(){
        rowLl = (RelativeLayout) mView.findViewById(R.id.row_ll);
        row1Ll = (LinearLayout) mView.findViewById(R.id.row1_ll);
        row2Ll = (LinearLayout) mView.findViewById(R.id.row2_ll);
        view1 = (CardView) mView.findViewById(R.id.text1);
        view2 = (CardView) mView.findViewById(R.id.text2);
        view3 = (CardView) mView.findViewById(R.id.text3);
        view4 = (CardView) mView.findViewById(R.id.text4);
        view5 = (CardView) mView.findViewById(R.id.text5);
        view6 = (CardView) mView.findViewById(R.id.text6);
        tv1 = (TextView) mView.findViewById(R.id.tv1);
        tv2 = (TextView) mView.findViewById(R.id.tv2);
        tv3 = (TextView) mView.findViewById(R.id.tv3);
        tv4 = (TextView) mView.findViewById(R.id.tv4);
        tv5 = (TextView) mView.findViewById(R.id.tv5);
        tv6 = (TextView) mView.findViewById(R.id.tv6);
    }



    @Override
    public void onRefresh() {
        // The TimerTask runs on the Timer's own thread, so the call that ends the spinner is
        // posted to the UI thread.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecycleView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        // No data is loaded; the footer spinner is simply ended one second after the user reaches
        // the bottom.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // If the fragment has been detached during that second, getActivity is null and
                // the task does nothing.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecycleView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);

    }

}
