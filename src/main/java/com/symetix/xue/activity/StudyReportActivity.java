/*
 * Shows a group's study reports as a list, or an empty-data layout when the server returns
 * nothing. The group id from the launch intent goes both to StudyReportParentDetailAdapter and to
 * each StudyReportEngine request, which also carries the stored token. A request runs on every
 * resume, and its callback refills pList, the list the adapter was built on, in place. It then
 * switches visibility between the content layout with the plan title row and the empty-data
 * layout.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.StudyReportParentDetailAdapter;
import com.symetix.xue.bean.StudyReportPPInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.StudyReportEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class StudyReportActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "StudyReportActivity";

    private TextView titleTv;
    private LinearLayout backLl;
    private ListView mListView;
    private LinearLayout layout_Ll;
    private RelativeLayout layout_rl;
    private LinearLayout planTileLl;

    /**
     * The activity itself, used as the context for the dialog, the adapter, the request and the
     * toasts.
     */
    private Context mContext = this;
    private StudyReportParentDetailAdapter parentDetailAdapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and never reassigned.
     */
    private List<StudyReportPPInfo> pList = new ArrayList<>();

    private Dialog dialog;

    /**
     * Read once in _init and sent unchanged with every request.
     */
    private String group_id;

    /**
     * @Description 当前页面的入口
     */
    public static void lunch(Context context, String group_id) {
        Intent intent = new Intent(context, StudyReportActivity.class);
        // The extra key "group_id" must match the key read in _init.
        intent.putExtra("group_id", group_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyreport);
        _findViewById();
        _init();
    }

    private void _findViewById() {
        backLl = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        titleTv = (TextView) findViewById(R.id.course_detail_name);
        mListView = (ListView) findViewById(R.id.easystudy_ls);
        layout_Ll = (LinearLayout) findViewById(R.id.layout_ll);
        layout_rl = (RelativeLayout) findViewById(R.id.layout_rl);
        planTileLl = (LinearLayout) findViewById(R.id.plantitle_ll);
    }

    private void _init() {
        titleTv.setText("学习报告");
        backLl.setOnClickListener(this);
        //创建加载动画
        dialog = CommonUtils.showProgressDialog(mContext, null);

        group_id = getIntent().getStringExtra("group_id");//小组id
        //适配器
        parentDetailAdapter = new StudyReportParentDetailAdapter(mContext, pList, group_id);
        mListView.setAdapter(parentDetailAdapter);//设置适配器
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs a fresh request on each resume, so the report updates when the user returns from
        // another screen.
        getDataFromServer();
    }

    /**
     * 网络请求
     */
    private void getDataFromServer() {
        //从服务器获取学习报告的数据
        StudyReportEngine studyReportEngine = new StudyReportEngine();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("group_id", group_id);
        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        studyReportEngine.addMap(map);
        studyReportEngine.getChooseInfo(mContext, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Dismissed before either branch, so the spinner closes whether or not data
                // arrived.
                if (dialog != null) dialog.dismiss();
                //如果长度不为0
                if (list != null && list.size() != 0) {
                    // The content layout and the plan title row are shown together, and the
                    // empty-data layout is hidden.
                    layout_Ll.setVisibility(View.VISIBLE);
                    layout_rl.setVisibility(View.GONE);
                    planTileLl.setVisibility(View.VISIBLE);
                    pList.clear();
                    pList.addAll(list);
                    //刷新父列表
                    parentDetailAdapter.notifyDataSetChanged();
                    // Returning here skips the empty-data branch below.
                    return;
                }
                //从服务器端获取到的列表为空，显示无数据展示图
                layout_Ll.setVisibility(View.GONE);
                layout_rl.setVisibility(View.VISIBLE);
                planTileLl.setVisibility(View.GONE);

            }

            @Override
            public void onFail(VolleyError error) {
                Log.e(TAG, "volleyError-->" + error);
                Toast.makeText(mContext, "volleyError:" + error, Toast.LENGTH_SHORT).show();
                // The dialog is closed after the toast, so a failure also ends the loading state.
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back://头部返回点击事件
                finish();
                break;
        }
    }


}
