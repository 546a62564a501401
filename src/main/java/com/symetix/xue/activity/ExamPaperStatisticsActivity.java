/*
 * Shows one user's results for an exam paper. The ExamPaperUser passed in the launch intent is
 * unpacked into four item lists, and two of those lists feed grids of tiles labelled with each
 * item's name. Objective tiles are green or red depending on isCurrent(), subjective tiles are all
 * gray, and tapping any tile opens ExamPaperDetailActivity with that item's info. The two answer
 * buttons pass the same ExamPaperUser to ExamPaperErrActivity, with mode 1 for all items or mode 2
 * for wrong items, and only do so after checking that the matching list is non-empty.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperUser;
import com.symetix.xue.bean.ExamPaperUserItem;
import com.symetix.xue.comm.view.EbagGridView;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperStatisticsActivity extends BaseActivity implements View.OnClickListener{

    private ExamPaperUser examPaperUser;
    /**
     * Intent extra key shared by lunch and initData; the object is written under this key and read
     * back under it as a Serializable.
     */
    private static final String EXAM_PAPER_USER = "exam_paper_user";

    /**
     * The header view and grid layout of each section are shown or hidden as a pair in initData,
     * depending on whether that section's list has items.
     */
    private View subjectView,objectView,subjectgLayout,objectLayout;
    private EbagGridView objectGridView,subjectGridView;
    private ObjectStatisticsAdapter objectAdapter;
    private SubjectStatisticsAdapter subjectAdapter;

    /**
     * Local lists filled once in initData; the adapters read subjectItem and objectItem directly,
     * while allItem and errItem only gate the two buttons in onClick.
     */
    private List<ExamPaperUserItem> subjectItem = new ArrayList<>();
    private List<ExamPaperUserItem> objectItem = new ArrayList<>();
    private List<ExamPaperUserItem> errItem = new ArrayList<>();
    private List<ExamPaperUserItem> allItem = new ArrayList<>();

    /**
     * Starts this screen; the paper is read back in initData with getSerializableExtra, so it has
     * to travel as a Serializable extra.
     */
    public static void lunch(Activity activity, ExamPaperUser examPaperUser){
        Intent intent = new Intent(activity, ExamPaperStatisticsActivity.class);
        intent.putExtra(EXAM_PAPER_USER, examPaperUser);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper_statistics);
        // initUI must come first, because initData calls setAdapter and setVisibility on views
        // that are only looked up there and would otherwise still be null.
        initUI();
        initData();
    }

    private void initUI() {
        subjectView = findViewById(R.id.paper_statistics_subject_layout);
        objectView = findViewById(R.id.paper_statistics_object_layout);
        subjectgLayout = findViewById(R.id.paper_statistics_subject_grid_layout);
        objectLayout = findViewById(R.id.paper_statistics_object_grid_layout);
        objectGridView = (EbagGridView) findViewById(R.id.paper_statistics_object_grid);
        subjectGridView = (EbagGridView) findViewById(R.id.paper_statistics_subject_grid);
        findViewById(R.id.back_setting).setOnClickListener(this);
        findViewById(R.id.paper_answer_all).setOnClickListener(this);
        findViewById(R.id.paper_answer_error).setOnClickListener(this);
    }

    private void initData(){
        // The extra itself is expected to be present; any of its lists may be null or empty and is
        // then skipped, which leaves the matching local list empty.
        examPaperUser = (ExamPaperUser) getIntent().getSerializableExtra(EXAM_PAPER_USER);
        if (examPaperUser.getAllItem()!=null&&examPaperUser.getAllItem().size() > 0){
            allItem.addAll(examPaperUser.getAllItem());
        }
        if (examPaperUser.getErrItem()!=null&&examPaperUser.getErrItem().size() > 0){
            errItem.addAll(examPaperUser.getErrItem());
        }
        if (examPaperUser.getObjectItem()!=null&&examPaperUser.getObjectItem().size() > 0){
            objectItem.addAll(examPaperUser.getObjectItem());
        }
        if (examPaperUser.getSubjectItem()!=null&&examPaperUser.getSubjectItem().size() > 0){
            subjectItem.addAll(examPaperUser.getSubjectItem());
        }

        // The adapters are created after the lists are filled, so the first layout already sees
        // the final counts.
        objectAdapter = new ObjectStatisticsAdapter();
        objectGridView.setAdapter(objectAdapter);
        subjectAdapter = new SubjectStatisticsAdapter();
        subjectGridView.setAdapter(subjectAdapter);

        // GONE rather than INVISIBLE means an empty section takes no space; for example, a paper
        // with 0 subjective items shows only the objective header and grid.
        subjectView.setVisibility(subjectItem.size() > 0 ? View.VISIBLE : View.GONE);
        objectView.setVisibility(objectItem.size() > 0 ? View.VISIBLE : View.GONE);
        subjectgLayout.setVisibility(subjectItem.size() > 0 ? View.VISIBLE : View.GONE);
        objectLayout.setVisibility(objectItem.size() > 0 ? View.VISIBLE : View.GONE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_setting:
                finish();
                break;
            case R.id.paper_answer_all:
                // Mode 1 opens the answer screen for all items; with no items a short toast is
                // shown instead and nothing is launched.
                if (allItem!=null&&allItem.size() > 0){
                    ExamPaperErrActivity.lunch(this,examPaperUser, 1);
                } else {
                    Toast.makeText(this, "没有题目可以查看", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.paper_answer_error:
                // The same check for wrong answers: mode 2 is passed only when errItem has at
                // least one entry.
                if (errItem!=null&&errItem.size() > 0){
                    ExamPaperErrActivity.lunch(this,examPaperUser, 2);
                } else {
                    Toast.makeText(this, "没有错题可以查看", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Grid adapter for objective items; its count comes straight from objectItem, so the grid
     * shows exactly what initData copied.
     */
    private class ObjectStatisticsAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return objectItem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: a recycled convertView already carries its holder in its tag, so
            // findViewById runs once per inflated cell and not on every bind.
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ExamPaperStatisticsActivity.this)
                        .inflate(R.layout.item_exam_paper_statistics, null);
                viewHolder.tvItem = (TextView) convertView.
                        findViewById(R.id.paper_statistics_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ExamPaperUserItem examPaperUserItem = objectItem.get(position);
            viewHolder.tvItem.setText(examPaperUserItem.getName());
            // The background is green when isCurrent() is true and red when it is false.
            viewHolder.tvItem.setBackgroundResource(examPaperUserItem.isCurrent()? R.drawable.bg_paper_green : R.drawable.bg_paper_red);
            // The listener is set again on every bind, so a recycled cell opens the item now at
            // this position and not the one it showed before.
            viewHolder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamPaperDetailActivity.lunch(ExamPaperStatisticsActivity.this, examPaperUserItem.getInfo());
                }
            });

            return convertView;
        }
    }

    /**
     * Works the same way as the objective adapter but reads subjectItem, and it applies one gray
     * background with no isCurrent() check.
     */
    private class SubjectStatisticsAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return subjectItem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ExamPaperStatisticsActivity.this)
                        .inflate(R.layout.item_exam_paper_statistics, null);
                viewHolder.tvItem = (TextView) convertView.
                        findViewById(R.id.paper_statistics_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ExamPaperUserItem examPaperUserItem = subjectItem.get(position);
            viewHolder.tvItem.setText(examPaperUserItem.getName());
            viewHolder.tvItem.setBackgroundResource(R.drawable.bg_paper_gray);
            viewHolder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamPaperDetailActivity.lunch(ExamPaperStatisticsActivity.this, examPaperUserItem.getInfo());
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the single TextView of item_exam_paper_statistics and is stored as the cell's tag.
     */
    private class ViewHolder{
        private TextView tvItem;
    }
}
