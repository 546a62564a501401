/*
 * Shown for a course that still needs activation; the course list and the course id arrive as
 * intent extras through lunch. onCreate reads the first course entry to record the school-binding
 * state in BaseApplication and to choose what the screen offers. Type "1" shows only the scan
 * option, "2" or "3" shows the online option and requests activation-code data at once, and any
 * other value closes the screen with a failure toast. The request goes through ActiveOnlineEngine
 * with the user's token and the course id, and a non-empty reply is passed on to
 * ActiveCodeMiddleActivity. A progress dialog opens before each request and is dismissed on every
 * outcome.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.ActiveOnlineEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线课程详情 提示激活码
 */
public class ReminderToActiveActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCllickBack;
    private TextView mName;
    private View mActiveOnline;
    private View mActiveScan;
    /**
     * Course entries from the launching intent; only the first element is read.
     */
    private List<AynchronousCourseDataInfo> mDataInfos;
    private String mId;
    private Dialog mProgressDialog;
    /**
     * Latest activation-code reply, refilled on each successful request and handed on to the next
     * screen.
     */
    List<AynchronousCourseDataInfo> mData = new ArrayList<>();
    private ActiveOnlineEngine mEngine = new ActiveOnlineEngine();

    /**
     * The list is stored as a Serializable under "course" and the id under "id", the keys onCreate
     * reads back. The zero arguments to overridePendingTransition suppress the transition
     * animation.
     */
    public static void lunch(Activity activity, List<AynchronousCourseDataInfo> dataInfos, String id) {
        Intent intent = new Intent(activity, ReminderToActiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) dataInfos);
        intent.putExtras(bundle);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_to_active);
        mDataInfos = (List<AynchronousCourseDataInfo>) this.getIntent().getSerializableExtra("course");
        mId = this.getIntent().getStringExtra("id");

        Log.d("ReminderToActiveActivit", mDataInfos.toString());
        Log.d("ReminderToActiveActivit", mId);

        initView();
        setData();
    }

    private void setData() {
        if (mDataInfos != null) {
            final String type = mDataInfos.get(0).getType();
            // 1 已绑定学校
            int isBind = mDataInfos.get(0).getIsBind();
            // Any value other than 1, including 0, records the user as not bound to a school.
            if (isBind == 1) {
                BaseApplication.getInstance().setBindSchool(true);
            } else if (isBind == 0) {
                BaseApplication.getInstance().setBindSchool(false);
            } else {
                BaseApplication.getInstance().setBindSchool(false);
            }

            // Example: type "2" hides the scan view, shows the online view and calls getCodeInfo
            // right away, while an empty or unknown type finishes the screen immediately.
            if (TextUtils.isEmpty(type)) {
                CommonUtils.showSingleToast(this, R.string.GET_DATA_FAILED);
                finish();
            } else {
                if (type.equals("1")) {
                    mActiveOnline.setVisibility(View.GONE);
                    mActiveScan.setVisibility(View.VISIBLE);
                } else {
                    if (type.equals("2") || type.equals("3")) {
                        mActiveOnline.setVisibility(View.VISIBLE);
                        mActiveScan.setVisibility(View.GONE);
                        getCodeInfo();
                    } else {
                        CommonUtils.showSingleToast(this, R.string.GET_DATA_FAILED);
                        finish();
                    }
                }
            }
        } else {
            CommonUtils.showSingleToast(this, R.string.GET_DATA_FAILED);
            finish();
        }
    }

    /**
     * 获取激活码信息
     */
    private void getCodeInfo() {
        // The dialog is created first, so every branch below has to dismiss it; when a request is
        // actually sent, the engine callbacks dismiss it.
        mProgressDialog = CommonUtils.showProgressDialog(this, "正在获取激活码信息");

        String token = CommonUtils.getUserInfo().getToken();
        // Without a login token no request is made, and a login prompt is shown instead.
        if (TextUtils.isEmpty(token)) {
            mProgressDialog.dismiss();
            CommonUtils.showLoginDialog(this);
        } else {
            if (TextUtils.isEmpty(mId)) {
                mProgressDialog.dismiss();
                CommonUtils.showSingleToast(this, R.string.GET_ACTIVE_CODE_FAILED);
            } else {
                mEngine.UserActiveOnline(this, token, mId, mOnNetResponseListener);
            }
        }
    }

    private OnNetResponseListener mOnNetResponseListener = new OnNetResponseListener() {
        @Override
        public void onFail(VolleyError e) {
            mProgressDialog.dismiss();
            CommonUtils.showSingleToast(ReminderToActiveActivity.this, R.string.GET_DATA_FAILED);
        }

        @Override
        public void onComplete(List mData) {
            // The reply replaces the previous contents of mData. A non-empty one is forwarded with
            // mId to ActiveCodeMiddleActivity, after which this screen finishes.
            ReminderToActiveActivity.this.mData.clear();
            // The parameter shadows the field of the same name, so the field is reached through
            // the outer-class qualifier.
            ReminderToActiveActivity.this.mData.addAll(mData);
            if (ReminderToActiveActivity.this.mData != null && ReminderToActiveActivity.this.mData.size() > 0) {
                ActiveCodeMiddleActivity.lunch(ReminderToActiveActivity.this, ReminderToActiveActivity.this.mData, mId);
                finish();
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
                CommonUtils.showSingleToast(ReminderToActiveActivity.this, R.string.GET_DATA_FAILED);
            }
        }
    };

    private void initView() {
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("请先激活");

        mActiveOnline = findViewById(R.id.active_code_active_time);
        mActiveOnline.setOnClickListener(this);
        mActiveScan = findViewById(R.id.scan_activecode_to_active);
        mActiveScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            // The scan option only closes this screen.
            case R.id.scan_activecode_to_active:
                finish();
                break;
            // Lets the user retry the activation-code request.
            case R.id.active_code_active_time:
                getCodeInfo();
                break;
        }
    }
}
