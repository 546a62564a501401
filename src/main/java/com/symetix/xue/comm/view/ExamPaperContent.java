/*
 * Shows one exam question as a vertical layout: the stem rendered in a MathView, a type label, an
 * optional "current of total" counter, and either a two-option judgment block or an
 * ExamPaperChoose list, chosen by the numeric question type. A caller first calls setData, which
 * stores the topic and mode, picks the visible block, wires the judgment clicks and then applies
 * setModel and setType. The answer and analysis panel is filled in ANSWER mode or later through
 * setAnswerModel, with loadAnswerPoint keeping that rendering to one time. isUserCurrent reports
 * whether the stored user answer matches the correct one.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.ExamPaperUtil;
import com.symetix.xue.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamPaperContent extends LinearLayout {
    private MathView answerMath;
    private MathView topicMath;
    private MathView ponitMath;
    private View judgmentView1;
    private View judgmentView2;
    private View judgmentView;
    private View answerView;
    /**
     * Current question; the judgment click listeners write the chosen option straight into it
     * through setUserAnswer.
     */
    public ExamPaperTopicInfo topicInfo;
    private ExamPaperModel model;
    /**
     * Numeric question type parsed in setData; every branch here keys off it (4 judgment, 1/2/6
     * choice, 7 hides the answer panel in ANSWER mode).
     */
    public int type;
    private Context context;
    /**
     * Set once the answer and analysis MathViews are filled, so setAnswerModel does not render
     * them again.
     */
    public boolean loadAnswerPoint = false;

    private TextView tvType;
    private TextView tvChildType;

    private View countView;
    private TextView tvCurrentCount;
    private TextView tvTotalCount;
    private View topView;
    private ImageView ivJudgmeng1;
    private ImageView ivJudgmeng2;

    /**
     * Correct answer copied from topicInfo; for choice types it holds comma-separated 1-based
     * option numbers, for judgment types "1" or "2".
     */
    private String answer;
    /**
     * Receives the user's answer split on commas each time setData runs; entries are appended to
     * what is already there.
     */
    private List<String> choose_english = new ArrayList<>();
    private ExamPaperChoose paperChoose;
    /**
     * Passed to every MathView.setText call, where it makes the HTML go through
     * HtmlUtil.getHtmlWithLocal.
     */
    private boolean loadCache = false;

    public ExamPaperContent(Context context) {
        super(context);
        init(context);
    }

    public ExamPaperContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_exam_paper, this);
        tvType = (TextView) view.findViewById(R.id.page_top_type);
        tvChildType = (TextView) view.findViewById(R.id.page_top_child_type);
        tvCurrentCount = (TextView) view.findViewById(R.id.page_top_current);
        tvTotalCount = (TextView) view.findViewById(R.id.page_top_total);
        topView = view.findViewById(R.id.view_exam_paper_top);
        countView = view.findViewById(R.id.page_top_count);
        judgmentView = view.findViewById(R.id.fragment_paper_judment);
        answerView = view.findViewById(R.id.fragment_paper_answer);
        judgmentView1 = view.findViewById(R.id.paper_judgment_item1);
        judgmentView2 = view.findViewById(R.id.paper_judgment_item2);
        paperChoose = (ExamPaperChoose) view.findViewById(R.id.fragment_paper_choose);
        topicMath = (MathView) view.findViewById(R.id.page_top_mathview);
        answerMath = (MathView) view.findViewById(R.id.paper_answer_answer);
        ponitMath = (MathView) view.findViewById(R.id.paper_answer_point);

        ivJudgmeng1 = (ImageView) view.findViewById(R.id.paper_judgment_choose1);
        ivJudgmeng2 = (ImageView) view.findViewById(R.id.paper_judgment_choose2);

        countView.setVisibility(View.GONE);
    }

    /**
     * currentCount is zero-based: setCount(0, 10) shows "1" and "10".
     */
    public void setCount(int currentCount, int totalCount) {
        tvCurrentCount.setText(String.valueOf(currentCount + 1));
        tvTotalCount.setText(String.valueOf(totalCount));//总个数
        countView.setVisibility(View.VISIBLE);
    }

    public void setData(ExamPaperTopicInfo topicInfo, ExamPaperModel model, boolean loadCache) {
        this.loadCache = loadCache;
        this.model = model;
        this.topicInfo = topicInfo;
        this.answer = this.topicInfo.getAnswer();
        // Integer.valueOf throws NumberFormatException if the type string is not numeric.
        this.type = Integer.valueOf(this.topicInfo.getType());
        topicMath.setText(this.topicInfo.getStem(), loadCache);
        if (!StringUtil.isEmpty(this.topicInfo.getUserAnswer())) {
            List<String> usrAnswer = Arrays.asList(this.topicInfo.getUserAnswer().split(","));
            choose_english.addAll(usrAnswer);
        }

        // 4: judgment; 1, 2, 6: choice types
        if (type == 4) {
            judgmentView.setVisibility(View.VISIBLE);
            paperChoose.setVisibility(View.GONE);
            // setJudgment reads model and answer, so it must run after both are assigned above.
            setJudgment();
        } else if (type == 1
                || type == 2
                || type == 6) {
            paperChoose.setVisibility(View.VISIBLE);
            judgmentView.setVisibility(View.GONE);
            paperChoose.setData(this.topicInfo, this.model, loadCache);
        } else {
            judgmentView.setVisibility(View.GONE);
            paperChoose.setVisibility(View.GONE);
        }
        // Each click stores "1" or "2" as the user answer and swaps the two icons directly,
        // without going through setJudgment.
        judgmentView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamPaperContent.this.topicInfo.setUserAnswer("1");
                ivJudgmeng1.setImageResource(R.drawable.icon_paper_choose_select);
                ivJudgmeng2.setImageResource(R.drawable.icon_paper_choose_normal);
            }
        });
        judgmentView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamPaperContent.this.topicInfo.setUserAnswer("2");
                ivJudgmeng1.setImageResource(R.drawable.icon_paper_choose_normal);
                ivJudgmeng2.setImageResource(R.drawable.icon_paper_choose_select);
            }
        });
        // setModel must follow the listeners: setOnClickListener makes a view clickable, so only a
        // later setClickable(false) keeps the judgment options locked in ANSWER mode.
        setModel();
        setType();
    }

    public void setModel() {
        if (model == ExamPaperModel.BROWSE) {
            answerView.setVisibility(GONE);
            judgmentView1.setClickable(true);
            judgmentView2.setClickable(true);
        } else if (model == ExamPaperModel.EXERCISE) {
            answerView.setVisibility(GONE);
            judgmentView1.setClickable(true);
            judgmentView2.setClickable(true);
        } else if (model == ExamPaperModel.ANSWER) {
            loadAnswerPoint = true;
            // paserCurrentAnswer returns null for an empty answer, and MathView.setText then keeps
            // its previous content.
            answerMath.setText(paserCurrentAnswer(), loadCache);
            ponitMath.setText(topicInfo.getAnalysis(), loadCache);
            answerView.setVisibility(type == 7 ? GONE : VISIBLE);
            judgmentView1.setClickable(false);
            judgmentView2.setClickable(false);
        }
    }

    private void setType() {
        tvType.setText(CommonUtils.getExamPaperTypeStr(type));
        tvChildType.setVisibility(GONE);
    }

    /**
     * Switches a question already on screen to answer display: the panel is shown, the choice list
     * is redrawn in ANSWER mode, and the answer and analysis are rendered only if setData has not
     * done so.
     */
    public void setAnswerModel() {
        answerView.setVisibility(View.VISIBLE);
        paperChoose.setModel(ExamPaperModel.ANSWER);
        paperChoose.notifyDataSetChanged();
        if (!loadAnswerPoint) {
            loadAnswerPoint = true;
            answerMath.setText(paserCurrentAnswer(), loadCache);
            ponitMath.setText(topicInfo.getAnalysis(), loadCache);
        }
    }

    /**
     * Puts the choice list back to BROWSE whatever mode setData used and hides the panel; rendered
     * answer text is kept for a later setAnswerModel.
     */
    public void setNormalModel() {
        paperChoose.setModel(ExamPaperModel.BROWSE);
        answerView.setVisibility(View.GONE);
        paperChoose.notifyDataSetChanged();
    }

    /**
     * In EXERCISE or BROWSE mode the option the user picked shows the select icon and the other
     * shows the normal icon. In ANSWER mode the correct
     * option gets the correct icon, and the other option gets the error icon only if the user
     * picked it.
     */
    public void setJudgment() {
        if (model == ExamPaperModel.EXERCISE || model == ExamPaperModel.BROWSE) {
            ivJudgmeng1.setImageResource("1".equals(topicInfo.getUserAnswer()) ?
                    R.drawable.icon_paper_choose_select : R.drawable.icon_paper_choose_normal);
            ivJudgmeng2.setImageResource("2".equals(topicInfo.getUserAnswer()) ?
                    R.drawable.icon_paper_choose_select : R.drawable.icon_paper_choose_normal);
        } else if (model == ExamPaperModel.ANSWER) {
            if (!StringUtil.isEmpty(topicInfo.getUserAnswer())) {
                // If the user answered but answer is neither "1" nor "2", no icon is changed in
                // this branch.
                if (answer.equals("1")) {
                    ivJudgmeng1.setImageResource(R.drawable.icon_paper_choose_correct);
                    ivJudgmeng2.setImageResource(topicInfo.getUserAnswer().equals("2") ?
                            R.drawable.icon_paper_choose_err : R.drawable.icon_paper_choose_normal);
                } else if (answer.equals("2")) {
                    ivJudgmeng2.setImageResource(R.drawable.icon_paper_choose_correct);
                    ivJudgmeng1.setImageResource(topicInfo.getUserAnswer().equals("1") ?
                            R.drawable.icon_paper_choose_err : R.drawable.icon_paper_choose_normal);
                }
            } else {
                // With no user answer only the correct option is marked, and the other keeps the
                // normal icon.
                ivJudgmeng1.setImageResource("1".equals(answer) ?
                        R.drawable.icon_paper_choose_correct : R.drawable.icon_paper_choose_normal);
                ivJudgmeng2.setImageResource("2".equals(answer) ?
                        R.drawable.icon_paper_choose_correct : R.drawable.icon_paper_choose_normal);
            }
        }
    }

    /**
     * True only when ExamPaperChoose judges a choice question correct or a judgment question's
     * user answer equals answer exactly; empty values and all other types give false.
     */
    public boolean isUserCurrent() {
        if (type == 1
                || type == 2
                || type == 6) {
            return paperChoose.isUserCurrent();
        } else if (type == 4) {
            if (!StringUtil.isEmpty(answer) && !StringUtil.isEmpty(topicInfo.getUserAnswer())) {
                return String.valueOf(topicInfo.getUserAnswer()).equals(answer);
            }
            return false;
        }
        return false;
    }

    /**
     * Choice answers map 1-based option numbers through ExamPaperUtil.ENGLISH, so "1,3" becomes
     * ENGLISH[0] + "," + ENGLISH[2]. Judgment answers become one of two fixed labels, with "1"
     * giving the first, and other types return answer unchanged.
     */
    private String paserCurrentAnswer() {
        if (!StringUtil.isEmpty(answer)) {
            if (type == 1
                    || type == 2
                    || type == 6) {
                StringBuilder sb = new StringBuilder();
                String[] answers = answer.split(",");
                for (int i = 0; i < answers.length; i++) {
                    // A non-numeric entry throws NumberFormatException, and 0 or a number past
                    // ENGLISH's length throws ArrayIndexOutOfBoundsException.
                    int index = Integer.parseInt(answers[i]);
                    sb.append(ExamPaperUtil.ENGLISH[index - 1]);
                    if (i < answers.length - 1) {
                        sb.append(",");
                    }
                }
                return sb.toString();
            } else if (type == 4) {
                if (answer.equals("1")) {
                    return "正确";
                } else {
                    return "错误";
                }
            } else {
                return answer;
            }
        }
        return null;
    }
}
