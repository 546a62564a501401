/*
 * Hosts the course hall: three title TextViews over a six-page pager. Pages 0 to 2 are the mini
 * class, knowledge point and question bank lists, and pages 3 to 5 hold the mini class choose,
 * course choose and question bank choose fragments. The shared-preferences key
 * current_choose_indecator carries the selected index. changeText writes it, a child fragment can
 * remap it to a choose page, and onConfirmClick and the MainActivity listener read it back to move
 * the pager. The is_choose flag decides whether startup lands on the knowledge point list or the
 * course choose page.
 */
package com.symetix.xue.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.adapter.CourseHallViewPagerAdapter;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.NoScrollViewPager;
import com.symetix.xue.interf.OnChooseOtherModuleListener;
import com.symetix.xue.interf.OnConfirmClickListener;

import java.util.ArrayList;

/**
 * 课程大厅第一级Fragment
 */

public class CourseHallFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, OnConfirmClickListener {

    public Context context;
    private ArrayList<TextView> mTextViewList;
    private NoScrollViewPager mViewPager;
    /**
     * Index into mTextViewList of the highlighted title; it starts at 1 to match the changeText(1)
     * in initView, so that first call resets and then restyles the same title.
     */
    private int prePosition = 1;
    private CourseHallViewPagerAdapter mViewPagerAdapter;
    private ArrayList<Fragment> mFragmentList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_hall, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTextViewList = new ArrayList<>();
        TextView course_hall_tv_knowledge_point_class = (TextView) view.findViewById(R.id.course_hall_tv_knowledge_point_class);
        TextView course_hall_tv_mini_class = (TextView) view.findViewById(R.id.course_hall_tv_mini_class);
        TextView course_hall_tv_question_bank = (TextView) view.findViewById(R.id.course_hall_tv_question_bank);

        // The order mini class, knowledge point, question bank must match pager indices 0 to 2,
        // because onClick and changeText use one index for both.
        mTextViewList.add(course_hall_tv_mini_class);
        mTextViewList.add(course_hall_tv_knowledge_point_class);
        mTextViewList.add(course_hall_tv_question_bank);

        course_hall_tv_knowledge_point_class.setOnClickListener(this);
        course_hall_tv_mini_class.setOnClickListener(this);
        course_hall_tv_question_bank.setOnClickListener(this);

        // The list lives on the fragment instance, so the six child fragments and their listeners
        // are made only once per instance, while a new adapter is still built for each new view.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>(6);
            CourseHallMiniClassFragment courseHallMiniClass = new CourseHallMiniClassFragment();
            CourseHallKnowledgePointFragment courseHallKnowledgePoint = new CourseHallKnowledgePointFragment();
            CourseHallQuestionBankFragment courseHallQuestionBank = new CourseHallQuestionBankFragment();
            CourseHallChooseCourseFragment courseHallChooseCourse = new CourseHallChooseCourseFragment();
            CourseHallChooseMiniClassFragment courseHallChooseMiniClass = new CourseHallChooseMiniClassFragment();
            CourseHallChooseQuestionBankFragment courseHallChooseQuestionBank = new CourseHallChooseQuestionBankFragment();
            mFragmentList.add(courseHallMiniClass);
            mFragmentList.add(courseHallKnowledgePoint);
            mFragmentList.add(courseHallQuestionBank);

            // Choose pages sit at list index plus 3: 3 mini class choose, 4 course choose, 5
            // question bank choose, matching the 0 to 3, 1 to 4, 2 to 5 remap written by the
            // knowledge point fragment before it calls onConfirmClick.
            mFragmentList.add(courseHallChooseMiniClass);
            mFragmentList.add(courseHallChooseCourse);
            mFragmentList.add(courseHallChooseQuestionBank);

            courseHallChooseCourse.setOnConfirmClickListener(this);
            courseHallChooseMiniClass.setOnConfirmClickListener(this);
            courseHallChooseQuestionBank.setOnConfirmClickListener(this);
            courseHallMiniClass.setOnConfirmClickListener(this);
            courseHallKnowledgePoint.setOnConfirmClickListener(this);
            courseHallQuestionBank.setOnConfirmClickListener(this);
        }
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.course_hall_view_pager);
        //给ViewPager绑定适配器
        mViewPagerAdapter = new CourseHallViewPagerAdapter(getChildFragmentManager(), mFragmentList, getActivity());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setNoScroll(true);

        // With is_choose true startup opens page 1, the knowledge point list, otherwise page 4,
        // the course choose page; either way the highlight goes to title 1, which also stores 1 as
        // current_choose_indecator.
        if (SPUtil.getBoolean(getActivity(), "is_choose")) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(4);
        }
        changeText(1);
        mViewPager.addOnPageChangeListener(this);
        ((MainActivity) getActivity()).setOnChooseOtherModuleListener(new OnChooseOtherModuleListener() {
            @Override
            public void onChoose() {
                // Values other than 0, 1 or 2, such as a remapped 3 to 5 still in preferences,
                // leave the pager where it is.
                if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 2) {
                    mViewPager.setCurrentItem(2);
                } else if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 0) {
                    mViewPager.setCurrentItem(0);
                } else if (SPUtil.getInt(getActivity(), "current_choose_indecator") == 1) {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each title moves the pager to its list page and updates the highlight, which also saves
        // the index for the later choose-page round trip.
        switch (v.getId()) {
            case R.id.course_hall_tv_mini_class:// mini class
                mViewPager.setCurrentItem(0);
                changeText(0);
                break;
            case R.id.course_hall_tv_knowledge_point_class:  // knowledge point class
                mViewPager.setCurrentItem(1);
                changeText(1);
                break;
            case R.id.course_hall_tv_question_bank: // question bank
                mViewPager.setCurrentItem(2);
                changeText(2);
                break;
        }
    }

    /**
     * 切换选中标题的样式，并保存当前选中位置
     *
     * @param position
     */
    public void changeText(int position) {
        // mTextViewList is null until initView runs, so an earlier call does nothing, including
        // the preference write.
        if (mTextViewList != null) {

            //还原上一个TextView到原始样式
            TextView preTextView = mTextViewList.get(prePosition);
            preTextView.getPaint().setFakeBoldText(false);
            preTextView.setTextSize(20);
            preTextView.setTextColor(Color.parseColor("#80ffffff"));

            //设置当前TextView到放大加粗效果
            TextView currentTextView = mTextViewList.get(position);
            currentTextView.getPaint().setFakeBoldText(true);
            currentTextView.setTextSize(22);
            currentTextView.setTextColor(Color.parseColor("#ffffff"));

            //保留当前被选中的position
            prePosition = position;
            SPUtil.put(getActivity(), "current_choose_indecator", position);
        }
    }

    /**
     * Page events are ignored here; the title highlight changes only through changeText.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onConfirmClick() {
        // Reads whatever index was last stored, e.g. 4 after the knowledge point fragment remapped
        // 1, which opens the course choose page.
        int currentChooseIndecator = SPUtil.getInt(getActivity(), "current_choose_indecator");
        mViewPager.setCurrentItem(currentChooseIndecator);
    }

    /**
     * 选择了其他模块的课程
     */
    public void onItemSelect(int index) {
        // index is a pager position from 0 to 5; the title highlight is not changed here.
        mViewPager.setCurrentItem(index);
    }
}
