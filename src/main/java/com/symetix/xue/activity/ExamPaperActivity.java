/*
 * Shows exam questions in a ViewPager, one ExamPaperFragment per topic, and submits the learner's
 * answers. The static lunch methods pack a launch type, ids and a display model into the intent.
 * initData then picks the source by that type: a network call through ExamPaperEngine, or a topic
 * list carried in the intent. Each source appends to examPaperInfos and refreshes the adapter. The
 * adapter records every instantiated fragment by position in fragments, and goStatistics walks
 * that list to build an ExamPaperUser summary and an objective-answer string, submits them for
 * courseId, and on success opens the statistics screen and finishes.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.bean.ExamPaperUser;
import com.symetix.xue.bean.ExamPaperUserItem;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.view.ExamPaperChild;
import com.symetix.xue.engine.ExamPaperEngine;
import com.symetix.xue.engine.SubmitAnswerEngine;
import com.symetix.xue.fragment.ExamPaperFragment;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamPaperActivity extends BaseActivity {

    /**
     * Backing list for the adapter. getCount reads its size directly, so every append here is
     * followed by adapter.notifyDataSetChanged().
     */
    public List<ExamPaperTopicInfo> examPaperInfos;
    /**
     * Fragments indexed by page position, filled by ExamPaperAdapter.instantiateItem. A slot stays
     * null until that page has been instantiated, and goStatistics skips null slots.
     */
    private List<ExamPaperFragment> fragments;
    private ExamPaperAdapter adapter;

    private ViewPager vp_info;
    private ExamPaperEngine engine;

    private static final String EXAM_PAPER_ID = "exam_paper_id";
    private static final String EXAM_PAPER_NAME = "exam_paper_name";
    private static final String EXAM_PAPER_MODEL = "exam_paper_model";
    private static final String LUNCH_TYPE = "lunch_type";
    private static final String EXAM_PAPER_LESSEN_ID = "exam_paper_lessen_id";
    private static final String EXAM_PAPER_COURSE_ID = "exam_paper_course_id";
    private static final String EXAM_PAPER_INFOS = "exam_paper_infos";

    private TextView tvTitle;

    /**
     * Overwritten in initData from the intent extra. If the extra is absent, getSerializableExtra
     * returns null and this becomes null.
     */
    public ExamPaperModel model = ExamPaperModel.BROWSE;

    /**
     * Launch type 1 loads one paper by its id and shows the given name as the title, in BROWSE
     * mode. It sets no course id, so goStatistics does nothing for this launch.
     */
    public static void lunch(Context context, String id, String name) {
        Intent intent = new Intent(context, ExamPaperActivity.class);
        intent.putExtra(LUNCH_TYPE, 1);
        intent.putExtra(EXAM_PAPER_ID, id);
        intent.putExtra(EXAM_PAPER_NAME, name);
        intent.putExtra(EXAM_PAPER_MODEL, ExamPaperModel.BROWSE);
        context.startActivity(intent);
    }

    /**
     * Launch type 2 loads the paper for a lesson in EXERCISE mode. The course id is kept so
     * answers can be submitted against it.
     */
    public static void lunch2(Context context, String lessenId, String courseId) {
        Intent intent = new Intent(context, ExamPaperActivity.class);
        intent.putExtra(LUNCH_TYPE, 2);
        intent.putExtra(EXAM_PAPER_LESSEN_ID, lessenId);
        intent.putExtra(EXAM_PAPER_COURSE_ID, courseId);
        intent.putExtra(EXAM_PAPER_MODEL, ExamPaperModel.EXERCISE);
        context.startActivity(intent);
    }

    /**
     * Launch type 5 shows topics passed directly in the intent, with no network call. The list
     * object must really be serializable, for example an ArrayList, for putExtra to accept it.
     */
    public static void lunch(Context context, List<ExamPaperTopicInfo> infos) {
        Intent intent = new Intent(context, ExamPaperActivity.class);
        intent.putExtra(LUNCH_TYPE, 5);
        intent.putExtra(EXAM_PAPER_INFOS, (Serializable) infos);
        intent.putExtra(EXAM_PAPER_MODEL, ExamPaperModel.BROWSE);
        context.startActivity(intent);
    }

    /**
     * The caller supplies the launch type. initData only handles 3 (transform paper) and 4
     * (practice paper) for this course id; any other value loads nothing.
     */
    public static void lunch(Context context, String id, int type) {
        Intent intent = new Intent(context, ExamPaperActivity.class);
        intent.putExtra(LUNCH_TYPE, type);
        intent.putExtra(EXAM_PAPER_COURSE_ID, id);
        intent.putExtra(EXAM_PAPER_MODEL, ExamPaperModel.EXERCISE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper);

        examPaperInfos = new ArrayList<>();
        fragments = new ArrayList<>();

        tvTitle = (TextView) findViewById(R.id.exam_paper_title);

        // The adapter is attached before any data arrives, so the pager starts with zero pages
        // until initData or a network callback refreshes it.
        adapter = new ExamPaperAdapter(this.getSupportFragmentManager());
        vp_info = (ViewPager) findViewById(R.id.exam_paper_viewpager);
        vp_info.setAdapter(adapter);

        findViewById(R.id.back_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the views are looked up, because several branches set tvTitle and use
        // adapter.
        initData();
    }

    private Dialog dialog;
    /**
     * Defaults to 1, the same fallback initData uses when the intent has no launch type.
     */
    private int type = 1;

    // Launch types: 1 paper by id, 2 paper by lesson, 3 transform, 4 practice, 5 related topics
    private void initData() {
        model = (ExamPaperModel) getIntent().getSerializableExtra(EXAM_PAPER_MODEL);
        type = getIntent().getIntExtra(LUNCH_TYPE, 1);
        if (type == 1) {
            dialog = CommonUtils.showProgressDialog(this, "加载中");
            String id = getIntent().getStringExtra(EXAM_PAPER_ID);
            String name = getIntent().getStringExtra(EXAM_PAPER_NAME);
            tvTitle.setText(name);
            engine = new ExamPaperEngine();
            engine.getPaperById(this, id, new OnNetResponseListener() {
                @Override
                public void onComplete(List list) {
                    // A null or empty result leaves the pager empty. The progress dialog is closed
                    // on both success and failure, so it never stays on screen after a response.
                    if (list != null && list.size() > 0) {
                        examPaperInfos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (dialog != null)
                        dialog.cancel();
                }

                @Override
                public void onFail(VolleyError error) {
                    if (dialog != null)
                        dialog.cancel();
                }
            });
        } else if (type == 2) {
            dialog = CommonUtils.showProgressDialog(this, "加载中");
            // Stored in a field rather than a local, because goStatistics submits against courseId
            // and returns without doing anything while it is empty.
            courseId = getIntent().getStringExtra(EXAM_PAPER_COURSE_ID);
            lessenId = getIntent().getStringExtra(EXAM_PAPER_LESSEN_ID);
            engine = new ExamPaperEngine();
            engine.getPaperByLessen(this, lessenId, new OnNetResponseListener() {
                @Override
                public void onComplete(List list) {
                    if (list != null && list.size() > 0) {
                        examPaperInfos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (dialog != null)
                        dialog.cancel();
                }

                @Override
                public void onFail(VolleyError error) {
                    if (dialog != null)
                        dialog.cancel();
                }
            });
        } else if (type == 5) {
            // Topics come straight from the intent, so this branch shows no progress dialog and
            // needs no engine.
            tvTitle.setText("关联题");
            // Unchecked cast: the extra is assumed to hold ExamPaperTopicInfo elements, as
            // lunch(Context, List) puts them.
            List<ExamPaperTopicInfo> infos = (List<ExamPaperTopicInfo>) getIntent().getSerializableExtra(EXAM_PAPER_INFOS);
            if (infos != null && infos.size() > 0) {
                examPaperInfos.addAll(infos);
                adapter.notifyDataSetChanged();
            }
        } else if (type == 3) {
            tvTitle.setText("变形题");
            dialog = CommonUtils.showProgressDialog(this, "加载中");
            courseId = getIntent().getStringExtra(EXAM_PAPER_COURSE_ID);
            engine = new ExamPaperEngine();
            // Same handling as the other network branches: append the result if it is non-empty,
            // then close the dialog.
            engine.getTransformPaper(this, courseId, new OnNetResponseListener() {
                @Override
                public void onComplete(List list) {
                    if (list != null && list.size() > 0) {
                        examPaperInfos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (dialog != null)
                        dialog.cancel();
                }

                @Override
                public void onFail(VolleyError error) {
                    if (dialog != null)
                        dialog.cancel();
                }
            });
        } else if (type == 4) {
            tvTitle.setText("练习题");
            dialog = CommonUtils.showProgressDialog(this, "加载中");
            courseId = getIntent().getStringExtra(EXAM_PAPER_COURSE_ID);
            engine = new ExamPaperEngine();
            // Practice-paper branch for launch type 4. It keeps courseId so the answers can be
            // submitted later.
            engine.getMicPracticePaper(this, courseId, new OnNetResponseListener() {
                @Override
                public void onComplete(List list) {
                    if (list != null && list.size() > 0) {
                        examPaperInfos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (dialog != null)
                        dialog.cancel();
                }

                @Override
                public void onFail(VolleyError error) {
                    if (dialog != null)
                        dialog.cancel();
                }
            });
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions whose fragment is not already in the
     * FragmentManager. The fragments list is therefore filled from instantiateItem, by position,
     * and every page is kept instantiated so that each one is present there.
     */
    private class ExamPaperAdapter extends FragmentPagerAdapter {

        public ExamPaperAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return examPaperInfos.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a fresh fragment from the page position, the total topic count, that
            // position's topic and the current model. The 1 and false arguments are passed
            // unchanged to every page.
            ExamPaperFragment fragment = ExamPaperFragment.lunch(i, examPaperInfos.size(),
                    examPaperInfos.get(i), model, 1, false);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the FragmentManager already holds for this
            // position, or calls getItem to create one.
            ExamPaperFragment fragment = (ExamPaperFragment) super.instantiateItem(container, position);
            // Pads with nulls so set() can address the position. For example, with size 1 and
            // position 3, three nulls are added (size 4) and index 3 is then set; indexes 1 and 2
            // stay null until those pages are instantiated.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Keeps every page alive so every fragment gets instantiated and recorded in
            // fragments; for example, 10 topics gives a limit of 10. The minimum of 1 avoids
            // passing 0 while the list is still empty.
            vp_info.setOffscreenPageLimit(Math.max(1, examPaperInfos.size()));
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return null;
        }
    }

    private String courseId;
    private String lessenId;
    private ExamPaperUser examPaperUser;

    /**
     * Collects answers from every recorded fragment, then submits them. Does nothing when courseId
     * is empty, which is the case for launch types 1 and 5.
     */
    public void goStatistics() {
        if (!StringUtil.isEmpty(courseId)) {

            final Dialog dialog = CommonUtils.showProgressDialog(this, "提交答案，请稍后");

            examPaperUser = new ExamPaperUser();
            // Objective answers joined as "id-answer|id-answer|..."
            StringBuilder extraAnswer = new StringBuilder();
            // errItem holds wrongly answered items, subItem subjective ones and ojbItem objective
            // ones. allItem holds one entry per top-level page.
            List<ExamPaperUserItem> errItem = new ArrayList<ExamPaperUserItem>();
            List<ExamPaperUserItem> subItem = new ArrayList<ExamPaperUserItem>();
            List<ExamPaperUserItem> ojbItem = new ArrayList<ExamPaperUserItem>();
            List<ExamPaperUserItem> allItem = new ArrayList<ExamPaperUserItem>();

            // Walks pages in position order, so item names and answer order follow page order.
            for (int i = 0; i < fragments.size(); i++) {
                ExamPaperFragment fragment = fragments.get(i);
                if (fragment == null) {
                    continue;
                }
                ExamPaperTopicInfo topicInfo = fragment.getTopicInfo();

                ExamPaperUserItem userItem = new ExamPaperUserItem();
                userItem.setInfo(topicInfo);
                userItem.setCurrent(fragment.isUserCurrent());
                // Top-level items are named by their 1-based page number, such as "3" for position
                // 2.
                userItem.setName(String.valueOf((i + 1)));
                allItem.add(userItem);

                // Type 7 topics hold sub-questions. The parent is marked wrong as a whole, while
                // each child is sorted into the objective or subjective list on its own.
                if (fragment.getType() == 7) {
                    List<ExamPaperChild> contents = fragment.getExamPaperChildren();
                    if (!fragment.isUserCurrent()) {
                        errItem.add(userItem);
                    }
                    if (contents != null && contents.size() > 0) {
                        for (int j = 0; j < contents.size(); j++) {
                            ExamPaperChild content = contents.get(j);
                            ExamPaperTopicInfo havInfo = content.getTopicInfo();
                            ExamPaperUserItem userItem2 = new ExamPaperUserItem();
                            userItem2.setInfo(topicInfo);
                            userItem2.setCurrent(content.isUserCurrent());
                            // Child names combine page and child numbers, both 1-based; the second
                            // child on page 3 is "3-2".
                            userItem2.setName((i + 1) + "-" + (j + 1));
                            if (content.isObjective()) {
                                ojbItem.add(userItem2);
                                // A separator is added only before entries after the first. For
                                // example, id 11 answered "A" followed by id 12 left blank gives
                                // "11-A|12".
                                if (!StringUtil.isEmpty(extraAnswer.toString())) {
                                    extraAnswer.append("|");
                                }
                                extraAnswer.append(havInfo.getId());
                                if (!StringUtil.isEmpty(havInfo.getUserAnswer())) {
                                    extraAnswer.append("-");
                                    extraAnswer.append(havInfo.getUserAnswer());
                                }
                            } else {
                                subItem.add(userItem2);
                            }
                        }
                    }
                } else {
                    // For non-composite topics only objective ones can land in errItem; subjective
                    // topics are listed but never marked wrong here.
                    if (fragment.isObjective()) {
                        ojbItem.add(userItem);
                        if (!StringUtil.isEmpty(extraAnswer.toString())) {
                            extraAnswer.append("|");
                        }
                        extraAnswer.append(fragment.getTopicId());
                        if (!StringUtil.isEmpty(topicInfo.getUserAnswer())) {
                            extraAnswer.append("-");
                            extraAnswer.append(topicInfo.getUserAnswer());
                        }
                        if (!fragment.isUserCurrent()) {
                            errItem.add(userItem);
                        }
                    } else {
                        subItem.add(userItem);
                    }
                }
            }
            // The summary is filled before the request so the success callback can pass it to the
            // statistics screen.
            examPaperUser.setAllItem(allItem);
            examPaperUser.setErrItem(errItem);
            examPaperUser.setObjectItem(ojbItem);
            examPaperUser.setSubjectItem(subItem);

            SubmitAnswerEngine submitAnswerEngine = new SubmitAnswerEngine();
            submitAnswerEngine.submit(this, courseId, extraAnswer.toString(), new OnNetResponseListener() {
                @Override
                public void onComplete(List list) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    Toast.makeText(ExamPaperActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                    // Opens statistics with the collected summary, then finishes so Back does not
                    // return to the finished paper.
                    ExamPaperStatisticsActivity.lunch(ExamPaperActivity.this, examPaperUser);

                    finish();
                }

                @Override
                public void onFail(VolleyError error) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // On failure the activity stays open with its answers intact, so the learner
                    // can submit again.
                    Toast.makeText(ExamPaperActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
