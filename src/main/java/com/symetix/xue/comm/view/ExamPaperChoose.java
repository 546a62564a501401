/*
 * Builds one tappable row per option of a choice question and keeps the user's selection in step
 * with topicInfo. setData decodes the options and the 1-based answer key, inflates the rows, then
 * calls notifyDataSetChanged. That method writes the selection back to topicInfo through
 * setUserAnswer and sets each row's icon for the current mode. Taps change the selection only in
 * EXERCISE and BROWSE modes, while ANSWER mode marks correct and wrong choices instead.
 * isUserCurrent compares the stored user answer with the decoded key.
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
import com.symetix.xue.bean.MetasBean;
import com.symetix.xue.comm.util.ExamPaperUtil;
import com.symetix.xue.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 选择题选项界面
 */
public class ExamPaperChoose extends LinearLayout implements View.OnClickListener {


    private Context context;

    private List<MetasBean> data;

    private List<String> chooseAnswer = new ArrayList<>();                     //选择答案    例如： A,B,C

    /**
     * Option tags of the correct choices, compared with each row's tag in ANSWER mode.
     */
    private List<String> corretAnswer = new ArrayList<>();                     //正确答案
    private String corretAnswerStr;

    private List<ViewHolder> viewHolders;

    public ExamPaperTopicInfo topicInfo;
    private ExamPaperModel model;
    private boolean loadCache = false;

    public ExamPaperChoose(Context context) {
        super(context);
        init(context);
    }

    public ExamPaperChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        viewHolders = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置数据
     *
     * @param topicInfo
     */
    public void setData(ExamPaperTopicInfo topicInfo, ExamPaperModel model, boolean loadCache) {
        this.loadCache = loadCache;
        this.model = model;
        this.topicInfo = topicInfo;
        this.data = ExamPaperUtil.getMetas(topicInfo.getMetas());

        if (!StringUtil.isEmpty(topicInfo.getAnswer())) {
            //正确答案
            StringBuilder answerStr = new StringBuilder();
            // The key holds 1-based option numbers, so "1,3" maps to ENGLISH[0] and ENGLISH[2],
            // which are joined with a comma in corretAnswerStr. A non-numeric entry throws
            // NumberFormatException, and a number past the end of ENGLISH throws
            // ArrayIndexOutOfBoundsException.
            List<String> answers = Arrays.asList(topicInfo.getAnswer().split(","));
            for (int i = 0; i < answers.size(); i++) {
                String index = answers.get(i);
                String corret = ExamPaperUtil.ENGLISH[Integer.valueOf(index) - 1];
                //将答案 拼成需要的答案
                corretAnswer.add(corret);
                answerStr.append(corret);
                if (i < answers.size() - 1) {
                    answerStr.append(",");
                }
            }
            corretAnswerStr = answerStr.toString();
        }

        // The saved answer is split into tags; when it is empty the current list is kept.
        if (!StringUtil.isEmpty(topicInfo.getUserAnswer())) {
            //用户答案问题
            chooseAnswer = new ArrayList<>(Arrays.asList(topicInfo.getUserAnswer().split(",")));
        }

        removeAllViews();
        if (this.data != null && this.data.size() > 0) {
            for (int i = 0; i < this.data.size(); i++) {
                String content = this.data.get(i).getValue();
                ViewHolder holder = new ViewHolder();
                // Each row is inflated without a parent and then added. The holder is stored as
                // the row's tag so onClick can find the option from the tapped view.
                holder.itemView = LayoutInflater.from(context).inflate(R.layout.item_paper_choose, null);
                holder.tvIndex = (TextView) holder.itemView.findViewById(R.id.paper_choose_index);
                holder.imageView = (ImageView) holder.itemView.findViewById(R.id.paper_choose_icon);
                holder.mathView = (MathView) holder.itemView.findViewById(R.id.paper_choose_content);

                holder.itemView.setTag(holder);
                holder.tvIndex.setText(ExamPaperUtil.ENGLISH[i] + " . ");
                holder.mathView.setText(content, loadCache);
                holder.itemView.setOnClickListener(this);
                // The row's tag is the ENGLISH entry at its position, the same form held in
                // chooseAnswer and corretAnswer.
                holder.tag = ExamPaperUtil.ENGLISH[i];
                addView(holder.itemView);
                viewHolders.add(holder);
            }

            // Syncs topicInfo with the decoded selection and draws the initial icons.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (model == ExamPaperModel.EXERCISE || model == ExamPaperModel.BROWSE) {
            ViewHolder holder = (ViewHolder) view.getTag();
            String index = holder.tag;
            //若为单选题，只有可能选中一个
            if (Integer.valueOf(topicInfo.getType()) == 1) {
                chooseAnswer.clear();
                chooseAnswer.add(String.valueOf(index));
                notifyDataSetChanged();
            } else {
                //多选题
                if (chooseAnswer.contains(index)) {
                    chooseAnswer.remove(index);
                } else {
                    chooseAnswer.add(index);
                }
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Runs setUserAnswer first, so every refresh rewrites topicInfo's user answer from
     * chooseAnswer, even in ANSWER mode.
     */
    public void notifyDataSetChanged() {
        if (viewHolders != null && viewHolders.size() > 0) {
            setUserAnswer();
            if (model == ExamPaperModel.EXERCISE || model == ExamPaperModel.BROWSE) {
                //显示选中状态
                for (ViewHolder holder : viewHolders) {
                    String index = holder.tag;
                    if (chooseAnswer.contains(index)) {
                        holder.imageView.setImageResource(R.drawable.icon_paper_choose_select);
                    } else {
                        holder.imageView.setImageResource(R.drawable.icon_paper_choose_normal);
                    }
                }
            } else if (model == ExamPaperModel.ANSWER) {
                //答案模式下，显示 正确错误状态
                for (ViewHolder holder : viewHolders) {
                    String index = holder.tag;
                    // Correct options are checked first, so a chosen correct option shows the
                    // correct icon and only chosen wrong options show the error icon.
                    if (corretAnswer.contains(index)) {
                        holder.imageView.setImageResource(R.drawable.icon_paper_choose_correct);
                    } else if (chooseAnswer.contains(index)) {
                        holder.imageView.setImageResource(R.drawable.icon_paper_choose_err);
                    } else {
                        holder.imageView.setImageResource(R.drawable.icon_paper_choose_normal);
                    }
                }
            }
        }
    }

    public void setUserAnswer() {
        // An empty selection clears the user answer stored in topicInfo.
        if (chooseAnswer != null && chooseAnswer.size() > 0) {
            StringBuilder answer = new StringBuilder();
            // Joins the tags with commas in selection order, so two tags x and y give "x,y".
            for (int i = 0; i < chooseAnswer.size(); i++) {
                answer.append(chooseAnswer.get(i));
                if (i < chooseAnswer.size() - 1) {
                    answer.append(",");
                }
            }
            topicInfo.setUserAnswer(answer.toString());
        } else {
            topicInfo.setUserAnswer("");
        }
    }

    /**
     * 设置显示模式
     *
     * @param model
     */
    public void setModel(ExamPaperModel model) {
        // Only stores the mode; the icons change on the next notifyDataSetChanged call.
        this.model = model;
    }

    /**
     * One option row, whose tag is the option's ENGLISH entry, matched against chooseAnswer and
     * corretAnswer.
     */
    private class ViewHolder {
        private View itemView;
        private TextView tvIndex;
        private ImageView imageView;
        private MathView mathView;
        private String tag;
    }

    public boolean isUserCurrent() {
        // The chosen letters are compared with the answer key regardless of order. It
        // returns false when either side is empty.
        if (!StringUtil.isEmpty(topicInfo.getUserAnswer()) && !StringUtil.isEmpty(corretAnswerStr)) {
            // Sets also drop repeated tags, so "x,x,y" matches a key of x and y.
            return new HashSet<>(Arrays.asList(topicInfo.getUserAnswer().split(",")))
                    .equals(new HashSet<>(corretAnswer));
        }
        return false;
    }
}
