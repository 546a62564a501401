/*
 * Pages through the answer summary of an ExamPaperUser passed in the intent, one
 * ExamPaperErrFragment per item. The launch type decides whether the pager shows all items or only
 * the wrongly answered ones. initData copies both lists out of the summary and then refreshes the
 * adapter, whose count reads them.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperUser;
import com.symetix.xue.bean.ExamPaperUserItem;
import com.symetix.xue.fragment.ExamPaperErrFragment;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperErrActivity extends BaseActivity {

    private ExamPaperAdapter adapter;
    private ViewPager vp_info;
    private TextView tvTitle;
    /**
     * Read from the intent with a default of 1. Every adapter method branches on it.
     */
    private int type;

    private static final String EXAM_PAPER_TYPE = "exam_paper_type";
    private static final String EXAM_PAPER_USER = "exam_paper_user";

    private ExamPaperUser examPaperUser;

    /**
     * Appended by getItem in creation order, not stored by position. The FragmentManager calls
     * getItem only for fragments it does not already hold, so this list need not contain every
     * page.
     */
    private List<ExamPaperErrFragment> fragments;

    /**
     * Both lists are created at declaration, so getCount returns 0 rather than failing when the
     * adapter is attached before initData runs.
     */
    private List<ExamPaperUserItem> allItems = new ArrayList<>();
    private List<ExamPaperUserItem> erroItems = new ArrayList<>();

    public static void lunch(Activity activity, ExamPaperUser paperUser, int type) {
        Intent intent = new Intent(activity, ExamPaperErrActivity.class);
        intent.putExtra(EXAM_PAPER_USER, paperUser);
        intent.putExtra(EXAM_PAPER_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the question pager, which provides a title, a ViewPager and a
        // back button.
        setContentView(R.layout.activity_exam_paper);

        fragments = new ArrayList<>();
        adapter = new ExamPaperAdapter(this.getSupportFragmentManager());
        vp_info = (ViewPager) findViewById(R.id.exam_paper_viewpager);
        vp_info.setAdapter(adapter);
        tvTitle = (TextView) findViewById(R.id.exam_paper_title);

        findViewById(R.id.back_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra(EXAM_PAPER_TYPE, 1);
        // The summary is used without a null check, so callers must always go through lunch, which
        // puts it in the intent.
        examPaperUser = (ExamPaperUser) getIntent().getSerializableExtra(EXAM_PAPER_USER);
        if (examPaperUser.getAllItem() != null && examPaperUser.getAllItem().size() > 0) {
            allItems.addAll(examPaperUser.getAllItem());
        }
        if (examPaperUser.getErrItem() != null && examPaperUser.getErrItem().size() > 0) {
            erroItems.addAll(examPaperUser.getErrItem());
        }
        // Needed because the adapter was attached earlier while both lists were still empty.
        adapter.notifyDataSetChanged();
    }


    // Type 1 pages through all items, any other type only through the wrong ones
    public class ExamPaperAdapter extends FragmentPagerAdapter {

        public ExamPaperAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (type == 1) {
                return allItems.size();
            } else {
                return erroItems.size();
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Each fragment receives its item's topic, the page index and the size of the chosen
            // list. For example, with 3 wrong answers out of 10 and a non-1 type, the pages are 0
            // to 2 and the total is 3.
            if (type == 1) {
                ExamPaperErrFragment fragment = ExamPaperErrFragment.lunch(allItems.get(i).getInfo(),
                        i, allItems.size());
                fragments.add(fragment);
                return fragment;
            } else {
                ExamPaperErrFragment fragment = ExamPaperErrFragment.lunch(erroItems.get(i).getInfo(),
                        i, erroItems.size());
                fragments.add(fragment);
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return null;
        }
    }
}
