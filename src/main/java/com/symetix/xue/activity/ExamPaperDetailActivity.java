/*
 * Shows one topic passed in the intent, always in ANSWER mode, using an ExamPaperContent view. For
 * type-7 topics it also adds one ExamPaperChild per sub-question to a linear container.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.comm.view.ExamPaperChild;
import com.symetix.xue.comm.view.ExamPaperContent;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperDetailActivity extends BaseActivity {

    private static String EXAM_PAPER_INFO = "exam_paper_info";
    private ExamPaperContent examPaperContent;
    private LinearLayout viewChild;

    public ExamPaperTopicInfo topicInfo;
    /**
     * Nothing in this class reassigns it, so the content view and every child view use ANSWER
     * mode.
     */
    public ExamPaperModel model = ExamPaperModel.ANSWER;
    private List<ExamPaperChild> examPaperChildren;
    public int type;

    public static void lunch(Context context, ExamPaperTopicInfo info) {
        Intent intent = new Intent(context, ExamPaperDetailActivity.class);
        intent.putExtra(EXAM_PAPER_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper_detail);
        initUI();
        // initUI must run first because initData fills the views it looks up.
        initData();
    }

    private void initUI() {
        viewChild = (LinearLayout) findViewById(R.id.fragment_paper_child);
        examPaperContent = (ExamPaperContent) findViewById(R.id.fragment_paper_content);

        findViewById(R.id.back_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        topicInfo = (ExamPaperTopicInfo) getIntent().getSerializableExtra(EXAM_PAPER_INFO);

        examPaperContent.setData(topicInfo, model, false);
        // The topic type is stored as a string and parsed here; only the value 7 changes the
        // layout.
        type = Integer.valueOf(topicInfo.getType());
        // Type 7 carries sub-questions, shown as child views
        if (type == 7) {
            if (topicInfo.getSons() != null && topicInfo.getSons().size() > 0) {
                examPaperChildren = new ArrayList<>();
                for (int j = 0; j < topicInfo.getSons().size(); j++) {
                    // The sons list is cast element by element to ExamPaperTopicInfo.
                    ExamPaperTopicInfo son = (ExamPaperTopicInfo) topicInfo.getSons().get(j);
                    ExamPaperChild content = new ExamPaperChild(this);
                    // Each child gets its sub-topic, the shared model, its 0-based index and the
                    // sibling count, so it can show its place among the sub-questions.
                    content.setData(son, model, false, 1, j, topicInfo.getSons().size());
                    viewChild.addView(content);
                    examPaperChildren.add(content);
                }
            }
        }
    }
}
