/*
 * Shows one exam question by inflating a layout that holds an ExamPaperContent and a toggle for
 * the answer and explanation. setData passes the question and display mode to the content view and
 * decides whether the toggle is visible. Clicks on the toggle switch the content between answer
 * and normal mode, and showAnswer tracks which of the two is active. isUserCurrent, setAnswerModel
 * and setNormalModel delegate to the content view.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.comm.util.StringUtil;

/**
 * 试卷显示div
 */
public class ExamPaperChild extends LinearLayout implements View.OnClickListener {


    private Context context;
    private TextView tvAnswer;                  //是否显示解析div
    private ExamPaperContent examPaperContent;

    public ExamPaperModel model = ExamPaperModel.BROWSE;
    private String answer;
    private boolean loadCache = false;
    private int source = 1;                    //1 正常 2 错题 3 手机收藏的试题 4 云端收藏的试题
    public boolean showAnswer = false;       //是否显示的是答案模式
    private ExamPaperTopicInfo topicInfo;
    private int type;
    private int position;
    private int count;

    public ExamPaperChild(Context context) {
        super(context);
        init(context);
    }

    public ExamPaperChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    /**
     * 初始化功能
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_exam_paper_chlid, this);
        examPaperContent = (ExamPaperContent) view.findViewById(R.id.exam_paper_chlid_content);
        tvAnswer = (TextView) view.findViewById(R.id.exam_paper_chlid_answer);
        tvAnswer.setOnClickListener(this);
    }


    /**
     * 设置试题对象等信息
     *
     * @param topicInfo
     */
    public void setData(ExamPaperTopicInfo topicInfo, ExamPaperModel model, boolean loadCache, int source, int position, int count) {
        this.loadCache = loadCache;
        this.model = model;
        this.topicInfo = topicInfo;
        answer = topicInfo.getAnswer();
        this.source = source;
        this.position = position;
        this.count = count;
        // The question type must be a numeric string, because Integer.valueOf throws
        // NumberFormatException otherwise. isObjective counts types 1, 2, 4 and 6 as objective.
        type = Integer.valueOf(topicInfo.getType());
        // Copies the stored answer into the user answer before the content view receives
        // topicInfo, so a previously saved answer is shown. An empty stored answer leaves the user
        // answer unchanged.
        if (!StringUtil.isEmpty(topicInfo.getMyanswer())) {
            topicInfo.setUserAnswer(topicInfo.getMyanswer());
        }
        examPaperContent.setData(topicInfo, this.model, loadCache);
        examPaperContent.setCount(position, count);
        // The toggle appears only in BROWSE mode with a source other than 1; EXERCISE and ANSWER
        // always hide it.
        if (this.model == ExamPaperModel.BROWSE) {
            tvAnswer.setVisibility(source == 1 ? View.GONE : View.VISIBLE);
        } else if (this.model == ExamPaperModel.EXERCISE) {
            tvAnswer.setVisibility(View.GONE);
        } else if (this.model == ExamPaperModel.ANSWER) {         //在答案模式下不能看解析
            tvAnswer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exam_paper_chlid_answer) {
            // Each click flips between the two modes, and the label always names the action the
            // next click performs.
            if (!showAnswer) {
                setAnswerModel();
                tvAnswer.setText("收起答案和解析");
            } else {
                setNormalModel();
                tvAnswer.setText("查看答案和解析");
            }
        }
    }

    public boolean isUserCurrent() {
        return examPaperContent.isUserCurrent();
    }

    public boolean isObjective() {
        return type == 1 || type == 2 || type == 4 || type == 6;
    }

    public ExamPaperTopicInfo getTopicInfo() {
        return topicInfo;
    }


    /**
     * These update showAnswer and the content view but not the toggle label, which only onClick
     * changes.
     */
    public void setAnswerModel() {
        showAnswer = true;
        examPaperContent.setAnswerModel();
    }

    public void setNormalModel() {
        showAnswer = false;
        examPaperContent.setNormalModel();
    }


}
