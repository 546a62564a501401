/*
 * Shows one study plan's report for a group: a rank, two round progress bars, the plan title and
 * its date range, and the plan's study contents. The plan id, group id and group name come from
 * the launch intent. StudyReportDetailEngine is queried on every resume with the plan id, the
 * stored token and the group id. The callback reads only the first returned element. It fills the
 * header views, replaces group_id with the server's value, and refills studyContents, which the
 * adapter shares, in place. The two buttons open the group's pass screen and the plan's error
 * book, and they use values that this callback may have updated.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.StudyReportDetailAdapter;
import com.symetix.xue.bean.StudyContent;
import com.symetix.xue.bean.StudyReportDetailItemInfo;
import com.symetix.xue.comm.util.AynchActivityUtil;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.DateUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.RoundProgressBar;
import com.symetix.xue.engine.StudyReportDetailEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class StudyReportDetailActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "StudyReportDetailActivity";

    private LinearLayout backLl;
    private TextView titleTv;
    /**
     * Despite the note, onComplete fills this with the report's sort value, the rank.
     */
    private TextView mCompleteTv;//课程百分比
    private TextView mGoalTv;
    private Button mPassChapterBtn;
    private TextView mTimeTv;//时间
    private ListView mListView;//装载课程内容的listView
    private Button mCheckWrongQuestionsBtn;

    /**
     * Set from the report's rightCourse value.
     */
    private RoundProgressBar mGradeRoundProgressBar;//年级平均进度
    /**
     * Set from the report's myRight value.
     */
    private RoundProgressBar mMyRoundProgressBar;//我的进度

    private Activity mContext = this;

    private Dialog dialog;

    private String plan_id;//计划id
    private String group_name;//小组名
    /**
     * Starts as the intent extra, is overwritten by the server's group id in onComplete, and is
     * what the pass-chapter button sends.
     */
    private String group_id;

    private StudyReportDetailAdapter detailAdapter;//adapter
    /**
     * The same instance is given to the adapter, so it is refilled in place.
     */
    private List<StudyContent> studyContents = new ArrayList<>();
    /**
     * Holds only the first element of the last non-empty response.
     */
    private StudyReportDetailItemInfo studyReportDetailItemInfo;
    /**
     * Stays null until the first non-empty response; the error-book button passes whatever value
     * it holds when pressed.
     */
    private String title;

    //学习内容条目的点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String content_id = studyContents.get(position).getContent_id();
            String study_content_id = studyContents.get(position).getId();
            AynchActivityUtil.luchAynch(mContext, study_content_id, content_id, plan_id);
        }
    };

    /**
     * @Description 当前页面的入口
     */
    public static void lunch(Context context, String plan_id, String group_id, String group_name) {
        Intent intent = new Intent(context, StudyReportDetailActivity.class);
        // These three extra keys must match the keys read in _init.
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("group_id", group_id);
        intent.putExtra("group_name", group_name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyreportdetail);
        _findViewById();
        _init();
    }

    private void _findViewById() {
        backLl = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        titleTv = (TextView) findViewById(R.id.course_detail_name);
        mCompleteTv = (TextView) findViewById(R.id.complete_tv);
        mGoalTv = (TextView) findViewById(R.id.goal_tv);
        mPassChapterBtn = (Button) findViewById(R.id.pass_chapter_btn);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mListView = (ListView) findViewById(R.id.course_ls);
        mCheckWrongQuestionsBtn = (Button) findViewById(R.id.btn_check_wrong_questions);
        mGradeRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
        mMyRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
    }

    private void _init() {
        backLl.setOnClickListener(this);
        mPassChapterBtn.setOnClickListener(this);
        mCheckWrongQuestionsBtn.setOnClickListener(this);
        //创建加载动画
        dialog = CommonUtils.showProgressDialog(mContext, null);

        plan_id = getIntent().getStringExtra("plan_id");//计划id
        group_id = getIntent().getStringExtra("group_id");//小组id
        group_name = getIntent().getStringExtra("group_name");//小组名
        // The title comes from the group name passed by the caller, not from the server.
        titleTv.setText(group_name);//设置标题名
        //适配器
        detailAdapter = new StudyReportDetailAdapter(mContext, studyContents);
        mListView.setAdapter(detailAdapter);//设置适配器
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromServer();
    }

    /**
     * 网络请求
     */
    private void getDataFromServer() {
        //从服务器获取学习报告详情的数据
        StudyReportDetailEngine studyReportDetailEngine = new StudyReportDetailEngine();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("plan_id", plan_id);
        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        // Sent from the intent's group id on the first request; later requests send the value
        // taken from the previous response.
        map.put("group_id", group_id);
        studyReportDetailEngine.addMap(map);
        studyReportDetailEngine.getChooseInfo(mContext, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                if (dialog != null) dialog.dismiss();

                //如果长度不为0
                if (list != null && list.size() != 0) {

                    // Only the first element is used; any further elements are ignored.
                    studyReportDetailItemInfo = (StudyReportDetailItemInfo) list.get(0);
                    //第几名
                    String sort = studyReportDetailItemInfo.getSort();
                    mCompleteTv.setText(sort);
                    //首次正确率
                    String rightCourse = studyReportDetailItemInfo.getRightCourse();
                    // The server sends progress as strings, which are parsed to int; for example
                    // "85" becomes progress 85.
                    mGradeRoundProgressBar.setProgress(Integer.valueOf(rightCourse));
                    //最终正确率
                    String myRight = studyReportDetailItemInfo.getMyRight();
                    mMyRoundProgressBar.setProgress(Integer.valueOf(myRight));
                    //所在计划的标题
                    title = studyReportDetailItemInfo.getPlan().getPlan_base_info().getTitle();
                    mGoalTv.setText(title);
                    //开始时间
                    long start = Long.valueOf(studyReportDetailItemInfo.getPlan().getPlan_base_info().getStart()) * (long) 1000;
                    //结束时间
                    long end = Long.valueOf(studyReportDetailItemInfo.getPlan().getPlan_base_info().getEnd()) * (long) 1000;
                    // The pattern pads the month to two digits but not the day, and both dates are
                    // wrapped in parentheses joined by a hyphen.
                    mTimeTv.setText("(" + DateUtil.getStringByFormat(start, "yyyy.MM.d") +
                            "-" + DateUtil.getStringByFormat(end, "yyyy.MM.d") + ")");
                    //小组id
                    group_id = studyReportDetailItemInfo.getGroup_id();

                    // Clearing first keeps a reload from appending duplicates of the previous
                    // contents.
                    if (studyContents != null && studyContents.size() > 0) {
                        studyContents.clear();
                    }
                    // Filled from the plan's study_contents, and the adapter is told to redraw
                    // right after.
                    studyContents.addAll(studyReportDetailItemInfo.getPlan().getStudy_contents());
                    detailAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFail(VolleyError error) {
                // On failure the header and list keep whatever the previous response set.
                Toast.makeText(mContext, "volleyError:" + error, Toast.LENGTH_SHORT).show();
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back: //头部返回点击事件
                finish();
                break;
            case R.id.pass_chapter_btn: //本小组测验闯关按钮
                // Uses group_id as it stands after the latest response.
                StudyReportPassActivity.lunch(mContext, group_id);
                break;
            case R.id.btn_check_wrong_questions: //查看错题本按钮
                // Passes plan_id from the intent and the plan title from the latest response.
                ReportErrBookActivity.lunch(mContext, plan_id, title);
                break;
        }
    }

}
