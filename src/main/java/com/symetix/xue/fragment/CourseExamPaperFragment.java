/*
 * Pages through a course's exam questions in a height-wrapping view pager, with one
 * ExamPaperFragment per question. Two buttons open ExamPaperActivity in mode 3 or 4. There are two
 * setData overloads. The MiniClassDetailInfo one sets type 1 and applies its data after 500 ms,
 * and its buttons need a bought course. The list one sets type 2 and applies its data at once, and
 * its buttons need only a non-empty course id. Both must be called after onCreateView, since they
 * touch the views and the adapter.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.bean.MiniClassDetailInfo;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.view.wrapviewpage.WrappingFragmentPagerAdapter;
import com.symetix.xue.comm.view.wrapviewpage.WrappingViewPager;

import java.util.ArrayList;
import java.util.List;

public class CourseExamPaperFragment extends Fragment {

    private View mView;

    private List<ExamPaperTopicInfo> examPaperInfos;

    private WrappingViewPager wrapContentHeightViewPager;
    private ExamPaperAdapter adapter;

    private TextView tvEmpty;
    private View changeView;
    private View exerciseView;

    private CourseInfo courseInfo;
    private String courserId;

    private List<ExamPaperFragment> fragments;
    private ExamPaperModel model;

    /**
     * The lists start empty so the adapter reports zero pages before data arrives. The model stays
     * BROWSE and is handed to every page.
     */
    public CourseExamPaperFragment() {
        examPaperInfos = new ArrayList<>();
        fragments = new ArrayList<>();
        model = ExamPaperModel.BROWSE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_exam_paper, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        wrapContentHeightViewPager = (WrappingViewPager) view.findViewById(R.id.exam_paper_viewpager);
        adapter = new ExamPaperAdapter(getChildFragmentManager());
        wrapContentHeightViewPager.setAdapter(adapter);

        tvEmpty = (TextView) view.findViewById(R.id.course_exam_paper_empty);
        changeView = view.findViewById(R.id.course_exam_paper_change);
        exerciseView = view.findViewById(R.id.course_exam_paper_exercise);

        // In type 1, clicks do nothing until the delayed handler has set courseInfo, and then they
        // need isBuy to be 1. In type 2, only a non-empty course id is checked.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (courseInfo != null) {
                        if (courseInfo.getIsBuy() == 1) {
                            ExamPaperActivity.lunch(getActivity(), courserId, 3);
                        } else {
                            Toast.makeText(getActivity(), "您还没有购买本课程哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(courserId)) {
                        ExamPaperActivity.lunch(getActivity(), courserId, 3);
                    }
                }
            }
        });

        exerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (courseInfo != null) {
                        if (courseInfo.getIsBuy() == 1) {
                            ExamPaperActivity.lunch(getActivity(), courserId, 4);
                        } else {
                            Toast.makeText(getActivity(), "您还没有购买本课程哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(courserId)) {
                        ExamPaperActivity.lunch(getActivity(), courserId, 4);
                    }
                }
            }
        });
    }

    /**
     * Selects the click rules above: 1 for the MiniClassDetailInfo overload and 2 for the list
     * overload.
     */
    private int type = 1;
    /**
     * Passed to every page fragment the adapter creates.
     */
    private boolean loadCache = false;

    public void setData(final MiniClassDetailInfo miniClassDetailInfo) {
        type = 1;

        // The handler is tied to the calling thread's looper. handleMessage runs 500 ms later and
        // reads the captured miniClassDetailInfo, expecting its course to be non-null.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                courseInfo = miniClassDetailInfo.getCourse();
                courserId = courseInfo.getId();
                // With no questions, the earlier list and pages stay as they were and only the
                // empty text is shown.
                if (miniClassDetailInfo.getQuestion() != null && miniClassDetailInfo.getQuestion().size() > 0) {
                    examPaperInfos.clear();
                    examPaperInfos.addAll(miniClassDetailInfo.getQuestion());
                    adapter.notifyDataSetChanged();

                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }

                // Each button is shown only when its count is positive: tcount for the mode 3
                // button and pcount for the mode 4 button.
                changeView.setVisibility(courseInfo.getTcount() > 0 ? View.VISIBLE : View.GONE);
                exerciseView.setVisibility(courseInfo.getPcount() > 0 ? View.VISIBLE : View.GONE);
            }
        };

        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Applied at once, with no delay. The counts only set button visibility, and the buttons here
     * open the activity whenever the course id is non-empty.
     */
    public void setData(List<ExamPaperTopicInfo> infos, String courseId, int tcount, int pcount, boolean loadCache) {
        type = 2;
        this.loadCache = loadCache;
        this.courserId = courseId;
        if (infos != null && infos.size() > 0) {
            examPaperInfos.clear();
            examPaperInfos.addAll(infos);
            adapter.notifyDataSetChanged();

            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }

        changeView.setVisibility(tcount > 0 ? View.VISIBLE : View.GONE);
        exerciseView.setVisibility(pcount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads examPaperInfos directly, so page count and content follow the latest setData after
     * notifyDataSetChanged.
     */
    private class ExamPaperAdapter extends WrappingFragmentPagerAdapter {

        public ExamPaperAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return examPaperInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * Each page receives its position, the total count, its question, the shared model, a
         * fixed 2 and the loadCache flag. The created fragment is appended to fragments.
         */
        @Override
        public Fragment getItem(int position) {
            ExamPaperFragment fragment = ExamPaperFragment.lunch(position, examPaperInfos.size(), examPaperInfos.get(position), model, 2, loadCache);
            fragments.add(fragment);
            return fragment;
        }
    }
}
