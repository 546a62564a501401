/*
 * Lets the user choose a school level and grade on three swipeable pages and saves that choice to
 * preferences. onCreate reads the stored level and grade. initView then inflates the three pages,
 * and findView collects their grade views into viewOnes and attaches click handlers. A pager
 * adapter serves those same three page views, and the stored codes pick the opening page and the
 * highlighted grade. A grade click writes new codes, resets related preferences, broadcasts a
 * login-success action and closes the screen, first opening MainActivity when launched in guide
 * mode.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionLevelActivity extends BaseActivity implements View.OnClickListener{
    private ViewPagerIndicator select_indicator;
    private ViewPager viewpager_selection;
    /**
     * Tab titles for the indicator, in the same order as the pages in viewList (0, 1, 2), so the
     * two lists must be kept in step.
     */
    private List<String> mDatas = Arrays.asList("小学", "初中", "高中");
    View view1, view2, view3;
    private TextView first_grade,second_grade,three_grade,fourth_grade,fifth_grade,six_grade;
    private TextView middle_first_grade, middle_second_grade, middle_three_grade;
    /**
     * Grade views in insertion order: indices 0 to 5 come from view1, 6 to 8 from view2 and 9 to
     * 11 from view3. refreshViewState and onClick address views by these indices.
     */
    private ArrayList<TextView> viewOnes = new ArrayList<>();
    private TextView high_first_grade, high_second_grade, high_three_grade;
    private List<View> viewList = new ArrayList<>();
    /**
     * Codes read from preferences in onCreate and used only by initView to restore the page and
     * highlight; either may be empty.
     */
    private String mLevel, mGrade;
    private boolean isGuide;
    private static final String IS_GUIDE = "is_guide";

    /**
     * Starts this screen with the guide flag. findView reads it to hide the action bar, and
     * start2MainAct reads it to decide whether to open MainActivity before closing.
     */
    public static void lunch(Activity activity,boolean isGuide) {
        Intent intent = new Intent(activity, SelectionLevelActivity.class);
        intent.putExtra(IS_GUIDE, isGuide);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView runs, because initView uses these values to choose the starting
        // page.
        mLevel = SPUtil.getString(this, "level");
        mGrade = SPUtil.getString(this, "grade");
        setContentView(R.layout.acticity_selection_level);
        initView();
    }

    /**
     * Must run after initView has inflated view1, view2 and view3, since every grade lookup below
     * goes through them.
     */
    private void findView() {
        isGuide = getIntent().getBooleanExtra(IS_GUIDE,false);
        // In guide mode the action bar is gone; otherwise it stays visible.
        findViewById(R.id.action_bar).setVisibility(isGuide?View.GONE:View.VISIBLE);

        first_grade = (TextView) view1.findViewById(R.id.first_grade);
        second_grade = (TextView)view1.findViewById(R.id.second_grade);
        three_grade = (TextView) view1.findViewById(R.id.three_grade);
        fourth_grade = (TextView) view1.findViewById(R.id.fourth_grade);
        fifth_grade = (TextView) view1.findViewById(R.id.fifth_grade);
        six_grade = (TextView) view1.findViewById(R.id.six_grade);
        // Insertion order fixes the indices: these first-page views take 0 to 5.
        viewOnes.add(first_grade);
        viewOnes.add(second_grade);
        viewOnes.add(three_grade);
        viewOnes.add(fourth_grade);
        viewOnes.add(fifth_grade);
        viewOnes.add(six_grade);


        middle_first_grade = (TextView) view2.findViewById(R.id.middle_first_grade);
        middle_second_grade = (TextView) view2.findViewById(R.id.middle_second_grade);
        middle_three_grade = (TextView) view2.findViewById(R.id.middle_three_grade);
        // Second-page views take indices 6, 7 and 8.
        viewOnes.add(middle_first_grade);
        viewOnes.add(middle_second_grade);
        viewOnes.add(middle_three_grade);

        high_first_grade = (TextView) view3.findViewById(R.id.high_first_grade);
        high_second_grade = (TextView) view3.findViewById(R.id.high_second_grade);
        high_three_grade = (TextView) view3.findViewById(R.id.high_three_grade);
        // Third-page views take indices 9, 10 and 11.
        viewOnes.add(high_first_grade);
        viewOnes.add(high_second_grade);
        viewOnes.add(high_three_grade);

        // Routes clicks from these six grade views to onClick, which dispatches on the view id.
        initClick(middle_first_grade);
        initClick(middle_second_grade);
        initClick(middle_three_grade);
        initClick(high_first_grade);
        initClick(high_second_grade);
        initClick(high_three_grade);
        findViewById(R.id.back_coupon_set).setOnClickListener(this);
    }
    private void initClick(TextView view){
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each grade case runs in the same order: highlight its viewOnes index, store level and
        // grade, reset dependent preferences, then leave. For example, middle_second_grade
        // highlights index 7 and stores level 10 and grade 12.
        switch (v.getId()){
            // The back control closes the screen without storing anything.
            case R.id.back_coupon_set:
                finish();
                break;
            //middle
            case R.id.middle_first_grade:
                refreshViewState(6, viewOnes);
                // Level and grade are stored under these keys and again as course ids in
                // setStartPreferences.
                SPUtil.put(SelectionLevelActivity.this, "level", "10");
                SPUtil.put(SelectionLevelActivity.this, "grade", "11");
                setStartPreferences("10","11");
                start2MainAct();
                break;
            case R.id.middle_second_grade:
                refreshViewState(7, viewOnes);
                SPUtil.put(SelectionLevelActivity.this, "level", "10");
                SPUtil.put(SelectionLevelActivity.this, "grade", "12");
                setStartPreferences("10","12");
                start2MainAct();
                break;
            case R.id.middle_three_grade:
                refreshViewState(8, viewOnes);
                SPUtil.put(SelectionLevelActivity.this, "level", "10");
                SPUtil.put(SelectionLevelActivity.this, "grade", "13");
                setStartPreferences("10","13");
                start2MainAct();
                break;
            //high
            case R.id.high_first_grade:
                refreshViewState(9, viewOnes);
                SPUtil.put(SelectionLevelActivity.this, "level", "14");
                SPUtil.put(SelectionLevelActivity.this, "grade", "15");
                setStartPreferences("14","15");
                start2MainAct();
                break;
            case R.id.high_second_grade:
                refreshViewState(10,viewOnes);
                SPUtil.put(SelectionLevelActivity.this, "level", "14");
                SPUtil.put(SelectionLevelActivity.this, "grade", "16");
                setStartPreferences("14","16");
                start2MainAct();
                break;
            case R.id.high_three_grade:
                refreshViewState(11,viewOnes);
                SPUtil.put(SelectionLevelActivity.this, "level", "14");
                SPUtil.put(SelectionLevelActivity.this, "grade", "17");
                setStartPreferences("14","17");
                start2MainAct();
                break;
        }
    }

    /**
     * In guide mode this opens MainActivity first. In every case it then broadcasts the login
     * action with login_state login_success and finishes this activity.
     */
    private void start2MainAct() {
        if(isGuide){startActivity(new Intent(this,MainActivity.class));}
        Intent intent = new Intent();
        intent.setAction("login");
        intent.putExtra("login_state", "login_success");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Builds the three pages and the pager, then restores the stored choice. findView is called
     * only after all three pages exist, because it reads views from them.
     */
    private void initView() {
        select_indicator = (ViewPagerIndicator) findViewById(R.id.select_indicator);
        viewpager_selection = (ViewPager) findViewById(R.id.viewpager_selection);

        // 初始化ViewPager的页面

        view1 = LayoutInflater.from(this).inflate(R.layout.fragment_primary_level, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.fragment_middle_school, null);
        view3 = LayoutInflater.from(this).inflate(R.layout.fragment_high_school, null);
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        findView();

        // The adapter reuses the three pre-inflated views. instantiateItem attaches
        // viewList[position] and returns that same view as the page key, isViewFromObject compares
        // by identity, and destroyItem detaches it. A page is therefore never re-inflated, and its
        // highlight styling survives swiping.
        viewpager_selection.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // 0 is passed as the starting tab; the setCurrentItem calls below then move the selection
        // where a stored level requires it.
        select_indicator.setTabItemTitles(mDatas);
        select_indicator.setViewPager(viewpager_selection, 0);

        // The stored level picks the page: 3 opens page 0, 10 opens page 1 and 14 opens page 2,
        // while any other non-empty code leaves the pager where it is. The grade only highlights
        // within its own level; for example, level 14 with grade 16 opens page 2 and highlights
        // index 10.
        if (!TextUtils.isEmpty(mLevel)) {
            if (mLevel.equals("3")) {
                // No grade is highlighted here, since refreshViewState only restyles indices 6 and
                // up.
                viewpager_selection.setCurrentItem(0);
            } else if (mLevel.equals("10")) {
                viewpager_selection.setCurrentItem(1);
                if (!TextUtils.isEmpty(mGrade)) {
                    if (mGrade.equals("11")) {
                        refreshViewState(6,viewOnes);
                    } else if (mGrade.equals("12")) {
                        refreshViewState(7,viewOnes);
                    } else if (mGrade.equals("13")) {
                        refreshViewState(8,viewOnes);
                    }
                }
            } else if (mLevel.equals("14")) {
                viewpager_selection.setCurrentItem(2);
                if (!TextUtils.isEmpty(mGrade)) {
                    if (mGrade.equals("15")) {
                        refreshViewState(9,viewOnes);
                    } else if (mGrade.equals("16")){
                        refreshViewState(10,viewOnes);
                    }else if (mGrade.equals("17")){
                        refreshViewState(11, viewOnes);
                    }
                }
            }
        }else{
            // With no stored level, the second page opens and no grade is highlighted.
            viewpager_selection.setCurrentItem(1);
        }


    }
    /**
     * Marks one grade as selected: the view at position gets the green shape and white text. Every
     * other view from index 6 to the end gets the plain shape and main_green text. Indices 0 to 5
     * are never touched, so a position below 6 just clears the last six views. A null or empty
     * list does nothing. Example: position 9 turns high_first_grade green and resets 6, 7, 8, 10
     * and 11.
     */
    private void refreshViewState(int position, List<TextView> list) {
        if (list != null && list.size() > 0) {
            for (int i = 6; i < list.size(); i++) {
                TextView view = list.get(i);
                if (i != position) {
                    view.setBackgroundResource(R.drawable.level_shape);
                    view.setTextColor(getResources().getColor(R.color.main_green));
                } else {
                    view.setBackgroundResource(R.drawable.level_green_shape);
                    view.setTextColor(Color.WHITE);
                }
            }
        }
    }
    /**
     * Stores the chosen level and grade as course ids and copies the level to the miniclass id. It
     * sets every subject, year, pvovince and city id to 0, and sets is_middle true and
     * is_new_paper false, whichever grade was picked.
     */
    private void setStartPreferences(String level, String grade){
        SPUtil.put(this, "course_levelid", level);
        SPUtil.put(this, "course_gradeid", grade);
        SPUtil.put(this, "course_subjectid", "0");
        SPUtil.put(this, "miniclass_levelid", level);
        SPUtil.put(this, "miniclass_subjectid", "0");
        SPUtil.put(this, "is_middle", true);
        SPUtil.put(this, "is_new_paper", false);
        SPUtil.put(this, "year_id_on_question_bank", "0");
        SPUtil.put(this, "pvovince_id_on_question_bank", "0");
        SPUtil.put(this, "city_id_on_question_bank", "0");
        SPUtil.put(this, "subject_id_on_question_bank", "0");
    }
}
