/*
 * Collects a user's province, city, district, school and class name, saves them, and then moves on
 * to a course. The screen is opened with a course list and an id. Picking an area fetches that
 * district's schools into mData and preselects the first school. The school row opens a wheel over
 * mData. Confirm checks all five values through judgeEmpty, sends them with the user's token, and
 * on completion opens AynchronousCourseActivity with the same course list and id. The click_back
 * button skips saving and opens a player chosen by the first course's video_type.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.AreaBean;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.SchoolListInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.view.AreaSelectDialog;
import com.symetix.xue.comm.view.SchoolWheelDialog;
import com.symetix.xue.engine.GetSchoolEngine;
import com.symetix.xue.engine.SetSchoolEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 修改班级学校信息</br>
 */

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed on unchanged to AynchronousCourseActivity.
     */
    private String mId;
    private List<AynchronousCourseDataInfo> AynchronousCourseDataInfo;
    private TextView mName, mTVSSQ;
    private SetSchoolEngine mSetSchoolEngineEngine = new SetSchoolEngine();
    private EditText mClassName;
    private TextView mSchoolName;
    private GetSchoolEngine mEngine = new GetSchoolEngine();
    /**
     * Set by judgeEmpty to the trimmed text of the class field, just before it is sent.
     */
    private String mStringClassName;
    /**
     * The three area IDs are set together, and only by the area dialog callback. mSchoolID is set
     * by the school list response or by the wheel.
     */
    private String mDescID;
    private String mCityID;
    private String mProvinceID;
    private String mSchoolID;
    private LinearLayout mCllickBack;

    /**
     * Starts the screen without extras, so mId and the course list are null.
     */
    public static void lunch(Activity activity) {
        activity.startActivity(new Intent(activity, CompleteInfoActivity.class));
    }

    /**
     * The cast requires the runtime list to implement Serializable, as ArrayList does. Any other
     * list type throws ClassCastException here.
     */
    public static void lunch(Context context, List<AynchronousCourseDataInfo> data, String id) {
        Intent intent = new Intent(context, CompleteInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) data);
        intent.putExtra("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        mId = getIntent().getStringExtra("id");
        // Unchecked cast back to the list stored under "course" by the second lunch.
        AynchronousCourseDataInfo = (List<com.symetix.xue.bean.AynchronousCourseDataInfo>) getIntent().getSerializableExtra("course");
        // Area data is prepared here, before the area dialog can be opened from a click.
        CommonUtils.initAreaData(this);
        initView();
    }

    private void initView() {
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);

        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("信息填写");


        mTVSSQ = (TextView) findViewById(R.id.question_bank_tv_select_ssq);
        mSchoolName = (TextView) findViewById(R.id.question_bank_tv_select_school);
        findViewById(R.id.question_bank_cv_select_province).setOnClickListener(this);
        findViewById(R.id.question_bank_cv_select_school).setOnClickListener(this);
        findViewById(R.id.click_back).setOnClickListener(this);
        findViewById(R.id.click_confirm).setOnClickListener(this);


        mClassName = (EditText) findViewById(R.id.school_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.click_back:
                // A video_type of "1" opens AynchronousCourseActivity with mId. "2" opens
                // AudioPlayActivity without the id. Any other value only shows a toast. The screen
                // finishes in all three cases.
                String video_type = AynchronousCourseDataInfo.get(0).getVideo_type();
                if (video_type.equals("1")) {
                    AynchronousCourseActivity.lunch(this, AynchronousCourseDataInfo, mId);
                } else if (video_type.equals("2")) {
                    AudioPlayActivity.lunch(this, AynchronousCourseDataInfo);
                } else Toast.makeText(this, "videoType wrong", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.click_confirm:
                // judgeEmpty stops at the first missing value. It also fills mStringClassName,
                // which the request below uses.
                if (!judgeEmpty()) return;
                if (CommonUtils.getUserInfo() != null) {
                    String token = CommonUtils.getUserInfo().getToken();
                    // An empty token sends nothing and shows no message.
                    if (!TextUtils.isEmpty(token))
                        mSetSchoolEngineEngine.setSchool(CompleteInfoActivity.this, token, mProvinceID, mCityID, mDescID, mSchoolID, mStringClassName, new OnNetResponseListener() {
                            /**
                             * 数据响应完成回调
                             *
                             * @param result 数据集
                             */
                            @Override
                            public void onComplete(List result) {
                                // The result is ignored, so any completion counts as success.
                                AynchronousCourseActivity.lunch(CompleteInfoActivity.this, AynchronousCourseDataInfo, mId);
                                finish();
                            }

                            /**
                             * 网络请求失败的回调
                             *
                             * @param error 失败原因
                             */
                            @Override
                            public void onFail(VolleyError error) {
                                CommonUtils.showSingleToast(CompleteInfoActivity.this, error.toString());
                            }
                        });
                } else CommonUtils.showLoginDialog(this);
                break;
            case R.id.question_bank_cv_select_province:
                CommonUtils.showAreaSelectDialog(this, new AreaSelectDialog.AreaSelectLintener() {
                    @Override
                    public void refreshArea(AreaBean bean) {
                        // Copies the picked area into a new AreaBean before reading its fields.
                        AreaBean currentBean = new AreaBean(bean.getProvice(), bean.getP_id(), bean.getCity(), bean.getC_id(), bean.getDistrict(), bean.getD_id());
                        // Choosing an area replaces all three area IDs. mSchoolID keeps its old
                        // value until the school list arrives or a school is picked from
                        // the wheel.
                        mProvinceID = currentBean.getP_id();
                        mCityID = currentBean.getC_id();
                        mDescID = currentBean.getD_id();
                        mTVSSQ.setText(currentBean.getProvice() + currentBean.getCity() + currentBean.getDistrict());
                        // The same mDialog is passed to the engine and is dismissed in both
                        // callbacks. Each area pick replaces it.
                        mDialog = CommonUtils.
                                showProgressDialog(CompleteInfoActivity.this, "正在获取此地区学校信息");
                        mEngine.getSchoolList(CompleteInfoActivity.this, mDescID, mDialog, new OnNetResponseListener() {
                            /**
                             * 数据响应完成回调
                             *
                             * @param result 数据集
                             */
                            @Override
                            public void onComplete(List result) {
                                mDialog.dismiss();
                                // A null result clears the list, the school label and the school
                                // ID. A non-null list replaces mData and preselects its first
                                // school. An empty one clears mData, the label and the school ID.
                                if (result == null) {
                                    mData.clear();
                                    mSchoolName.setText("");
                                    mSchoolID = null;
                                }
                                if (result != null && mData != null) {
                                    mData.clear();
                                    mData.addAll(result);
                                    if (mData != null && mData.size() > 0) {
                                        mSchoolName.setText(mData.get(0).getSchool_name());
                                        mSchoolID = mData.get(0).getId();
                                    } else {
                                        mSchoolName.setText("");
                                        mSchoolID = null;
                                    }
                                }
                            }

                            /**
                             * 网络请求失败的回调
                             *
                             * @param error 失败原因
                             */
                            @Override
                            public void onFail(VolleyError error) {
                                mDialog.dismiss();
                                CommonUtils.showSingleToast(CompleteInfoActivity.this, error.toString());
                            }
                        });
                    }
                }, bean);
                break;
            case R.id.question_bank_cv_select_school:
                showSchoolDIalog();

                break;
            default:
                break;
        }
    }

    /**
     * Opens only when mData holds at least one school. Otherwise tapping the school row does
     * nothing.
     */
    private void showSchoolDIalog() {
        if (mData != null && mData.size() > 0) {
            mSchoolWheelDialog = CommonUtils.ShowSchoolWheelDialog(this, mData, null, new SchoolWheelDialog.AreaSelectLintener() {
                @Override
                public void refreshArea(SchoolListInfo bea) {
                    // mSchoolWheelDialog is assigned from ShowSchoolWheelDialog's return value
                    // before any pick can fire, so it is set by the time this runs.
                    mSchoolWheelDialog.dismiss();
                    mSchoolName.setText(bea.getSchool_name());
                    mSchoolID = bea.getId();
                }
            });
        }
    }


    /**
     * Checks run in the order province, city, district, school, class. The first empty value shows
     * its toast and returns false. For example, if an area is picked but its school list comes
     * back empty, mSchoolID is null and "学校不能为空" is shown.
     */
    private boolean judgeEmpty() {
        if (TextUtils.isEmpty(mProvinceID)) {
            CommonUtils.showSingleToast(CompleteInfoActivity.this, "省份不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mCityID)) {
            CommonUtils.showSingleToast(CompleteInfoActivity.this, "城市不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mDescID)) {
            CommonUtils.showSingleToast(CompleteInfoActivity.this, "地区不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mSchoolID)) {
            CommonUtils.showSingleToast(CompleteInfoActivity.this, "学校不能为空");
            return false;
        }
        // Read only after the four IDs pass. Trimming makes a class name of only spaces count as
        // empty.
        mStringClassName = mClassName.getText().toString().trim();
        if (TextUtils.isEmpty(mStringClassName)) {
            CommonUtils.showSingleToast(CompleteInfoActivity.this, "班级不能为空");
            return false;
        }

        return true;
    }

    private Dialog mDialog;
    /**
     * Created once and never replaced. Each response clears and refills it, so the wheel always
     * sees the latest district's schools.
     */
    List<SchoolListInfo> mData = new ArrayList<>();
    private AreaBean bean;
    private SchoolWheelDialog mSchoolWheelDialog;
}
