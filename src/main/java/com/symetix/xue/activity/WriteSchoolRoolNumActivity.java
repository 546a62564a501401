/*
 * Form page where a logged-in user picks province, city, district, school and class, and then
 * continues to the study content for the active code. onCreate logs an event, then initView
 * requires a token (otherwise it shows the login dialog), requests and shows the active code's
 * expiry, and wires the views. initData then shows either the school form or a back-to-scan link,
 * depending on whether a school is already bound. The area dialog writes the three area IDs and
 * loads that district's schools, preselecting the first one. The school wheel can change it, and
 * confirm validates all five fields before saving. startToStudy fetches the scan content for the
 * active code, routes to a course, audio, no-content, login or no-activation page by status, then
 * closes this page.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.AreaBean;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.bean.SchoolListInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StatisticUtil;
import com.symetix.xue.comm.view.AreaSelectDialog;
import com.symetix.xue.comm.view.SchoolWheelDialog;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.engine.GetActiveDateEngine;
import com.symetix.xue.engine.GetSchoolEngine;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.engine.SetSchoolEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 易学贴页面
 */
public class WriteSchoolRoolNumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key that lunch uses to pass the course type.
     */
    public static String LUNCH_TYPE = "lunch_type";
    private AreaBean mAreaBean;
    private String mProvinceID, mCityID, mDescID, mSchoolID, mStringClassName;
    private String courseType;
    private EditText mClassName;
    private TextView mTVSSQ, mSchoolName;
    private TextView mName;
    private LinearLayout mCllickBack;
    private AreaSelectDialog mAreaSelectDialog;
    private SchoolWheelDialog mSchoolWheelDialog;
    private Dialog mDialog;
    private QrcodeScanEngine mGetDetailEngine = new QrcodeScanEngine();
    List<AynchronousCourseDataInfo> mOverTimeData = new ArrayList<>();
    List<SchoolListInfo> mData = new ArrayList<>();
    private GetSchoolEngine mEngine = new GetSchoolEngine();
    private TextView mBackToScan;
    private SetSchoolEngine mSetSchoolEngineEngine = new SetSchoolEngine();
    private View mSchoolInfoView;
    private TextView mOverTimeTV;
    private long EIGHT_MONTH = 11520000L;
    private GetActiveDateEngine mActiveDateEngine = new GetActiveDateEngine();

    public static void lunch(Activity activity, String courseType) {
        Intent intent = new Intent(activity, WriteSchoolRoolNumActivity.class);
        intent.putExtra(LUNCH_TYPE, courseType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_school_rool_num);
        // Must be read before initView, which sends courseType with the expiry request.
        courseType = getIntent().getStringExtra(LUNCH_TYPE);

        StatisticUtil.sendEventLable(this, "yxt_activation_b", BaseApplication.getInstance().getEasyStudyTitleName());
        initView();
        // Runs after initView because it needs mSchoolInfoView and mBackToScan, which initView
        // assigns.
        initData();
    }

    private void initData() {
        CommonUtils.initAreaData(this);
        // Null when initView returned early for a missing token, so the form toggling is skipped
        // and only the area data is loaded.
        if (mSchoolInfoView == null) {
            return;
        }
        // A bound school hides the form and offers only the back-to-scan link.
        if (BaseApplication.getInstance().isBindSchool()) {
            mSchoolInfoView.setVisibility(View.GONE);
            mBackToScan.setVisibility(View.VISIBLE);
        } else {
            mSchoolInfoView.setVisibility(View.VISIBLE);
            mBackToScan.setVisibility(View.GONE);
        }
    }

    private void initView() {
        String token = CommonUtils.getUserInfo().getToken();
        // With an empty token no views are wired and no expiry request is sent; only the login
        // dialog appears.
        if (token.isEmpty()) {
            CommonUtils.showLoginDialog(this);
            return;
        }

        // The listener writes to mOverTimeTV, which is assigned in the lines below in this same
        // call.
        mActiveDateEngine.getActiveDate(this, token, BaseApplication.getInstance().getActiveCodeID(), courseType, mGetActiveDateRequest);
        mOverTimeTV = (TextView) findViewById(R.id.useful_time);
        mBackToScan = (TextView) findViewById(R.id.back_to_scan);
        mBackToScan.setOnClickListener(this);
        mSchoolInfoView = findViewById(R.id.school_info);
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("填写学籍号");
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
            // Both the back-to-scan link and the form's back button continue to the study content
            // rather than simply closing.
            case R.id.back_to_scan:
                startToStudy();
                break;
            case R.id.click_back:
                startToStudy();
                break;
            case R.id.click_confirm:
                // judgeEmpty also stores the trimmed class name in mStringClassName, which is sent
                // along with the four IDs.
                if (judgeEmpty()) {
                    if (CommonUtils.getUserInfo() != null) {
                        String token = CommonUtils.getUserInfo().getToken();
                        // With a user present but an empty token, nothing is sent and no message
                        // is shown.
                        if (!TextUtils.isEmpty(token)) {
                            mSetSchoolEngineEngine.setSchool(this, token, mProvinceID, mCityID, mDescID, mSchoolID, mStringClassName, new OnNetResponseListener() {
                                @Override
                                public void onComplete(List result) {
                                    // Only a successful save moves on; a failure leaves the user
                                    // on this page and shows the error.
                                    startToStudy();
                                }

                                @Override
                                public void onFail(VolleyError e) {
                                    CommonUtils.showSingleToast(WriteSchoolRoolNumActivity.this, e.toString());
                                }
                            });
                        }
                    } else {
                        CommonUtils.showLoginDialog(this);
                    }
                }
                break;
            // The header back button only closes the page, without fetching study content.
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.question_bank_cv_select_province:
                mAreaSelectDialog = CommonUtils.showAreaSelectDialog(this, new AreaSelectDialog.AreaSelectLintener() {
                    @Override
                    public void refreshArea(AreaBean areaBeans) {
                        mAreaSelectDialog.cancel();

                        // Keeps a copy of the chosen area, which is passed back to the dialog on
                        // the next open.
                        mAreaBean = null;
                        mAreaBean = new AreaBean(areaBeans.getProvice(), areaBeans.getP_id(), areaBeans.getCity(), areaBeans.getC_id(), areaBeans.getDistrict(), areaBeans.getD_id());
                        mProvinceID = areaBeans.getP_id();
                        mCityID = areaBeans.getC_id();
                        mDescID = areaBeans.getD_id();
                        // The old school belongs to the previous district, so it is cleared;
                        // confirm stays blocked until the new school list sets one.
                        mSchoolID = null;
                        //重新设置数据
                        mTVSSQ.setText(areaBeans.getProvice() + areaBeans.getCity() + areaBeans.getDistrict());

                        //获取该地区的学校列表
                        mDialog = CommonUtils.showProgressDialog(WriteSchoolRoolNumActivity.this, "正在获取此地区学校信息");

                        // Loads schools for the chosen district ID; the progress dialog is
                        // dismissed in both callbacks.
                        mEngine.getSchoolList(WriteSchoolRoolNumActivity.this, mDescID, mDialog, new OnNetResponseListener() {
                            @Override
                            public void onComplete(List result) {
                                mDialog.dismiss();
                                // A null result empties the list and the shown name, so the school
                                // picker opens nothing and mSchoolID stays null.
                                if (result == null) {
                                    mData.clear();
                                    mSchoolName.setText("");
                                }
                                if (result != null && mData != null) {
                                    mData.clear();
                                    mData.addAll(result);

                                    // Preselects the first school, e.g. a result [A, B] shows A
                                    // and stores A's id.
                                    if (mData != null && mData.size() > 0) {
                                        mSchoolName.setText(mData.get(0).getSchool_name());
                                        mSchoolID = mData.get(0).getId();
                                    }
                                }
                            }

                            @Override
                            public void onFail(VolleyError e) {
                                mDialog.dismiss();
                                CommonUtils.showSingleToast(WriteSchoolRoolNumActivity.this, e.toString());
                            }
                        });
                    }
                }, mAreaBean);
                break;
            case R.id.question_bank_cv_select_school:
                showSchoolDialog();
                break;
        }
    }

    private void startToStudy() {
        // Progress dialog shown until the scan-content response or failure arrives.
        final Dialog mProgressDialog = CommonUtils.showProgressDialog(this, "正在获取学习码信息");
        final String activeCodeID = BaseApplication.getInstance().getActiveCodeID();
        mGetDetailEngine.getScanContent(this, 1, activeCodeID, new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {

                mProgressDialog.dismiss();
                // Only the first element of the response is read, for its status, message and
                // data.
                mInfos = result;
                AynchronousCourseInfo aynchronousCourseInfo = mInfos.get(0);
                String status = aynchronousCourseInfo.getStatus();
                List<AynchronousCourseDataInfo> data = aynchronousCourseInfo.getData();
                // On the correct status, the first data item's video_type picks the target. "1"
                // opens the course page with the whole data list serialized under "course" and the
                // code ID under "id"; "2" opens the audio player; any other type opens nothing.
                if (status.equals(NetConstant.CORRECT_STATUS)) {
                    String videoType = data.get(0).getVideo_type();
                    if ("1".equals(videoType)) {
                        Intent intent = new Intent(WriteSchoolRoolNumActivity.this, AynchronousCourseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("course", (Serializable) data);
                        intent.putExtra("id", activeCodeID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("2".equals(videoType)) {
                        AudioPlayActivity.lunch(WriteSchoolRoolNumActivity.this, data);
                    }

                } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                    Intent intent1 = new Intent(WriteSchoolRoolNumActivity.this, StudyCodeNoContentActivity.class);
                    intent1.putExtra("msg", aynchronousCourseInfo.getMsg());
                    startActivity(intent1);
                } else if (status.equals(NetConstant.NO_LOGIN)) {
                    CommonUtils.showLoginDialog(WriteSchoolRoolNumActivity.this);
                } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {
                    EasyStudyNoActivationActivity.lunch(WriteSchoolRoolNumActivity.this);
                }

                // Runs after every status branch, so a completed response always closes this page;
                // onFail only dismisses the dialog and leaves the page open.
                finish();
            }

            @Override
            public void onFail(VolleyError e) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Checks province, city, district, school and then class. The first empty one shows its toast
     * and returns false, so only one message appears per tap.
     */
    private boolean judgeEmpty() {
        if (TextUtils.isEmpty(mProvinceID)) {
            CommonUtils.showSingleToast(this, "省份不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mCityID)) {
            CommonUtils.showSingleToast(this, "城市不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mDescID)) {
            CommonUtils.showSingleToast(this, "地区不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mSchoolID)) {
            CommonUtils.showSingleToast(this, "学校不能为空");
            return false;
        }
        // Trimmed, so a class name of only spaces counts as empty.
        mStringClassName = mClassName.getText().toString().trim();

        if (TextUtils.isEmpty(mStringClassName)) {
            CommonUtils.showSingleToast(this, "班级不能为空");
            return false;
        }
        return true;
    }

    private void showSchoolDialog() {

        // With no schools loaded, tapping the school field does nothing until an area with schools
        // is chosen.
        if (mData != null && mData.size() > 0) {

            mSchoolWheelDialog = CommonUtils.ShowSchoolWheelDialog(this, mData, null, new SchoolWheelDialog.AreaSelectLintener() {
                @Override
                public void refreshArea(SchoolListInfo schoolListInfo) {
                    mSchoolWheelDialog.dismiss();
                    //重新设置数据
                    mSchoolName.setText(schoolListInfo.getSchool_name());
                    mSchoolID = schoolListInfo.getId();
                }
            });

        }

    }

    /**
     * Fills the expiry text from the first result item. A failure leaves the text unchanged.
     */
    private OnNetResponseListener mGetActiveDateRequest = new OnNetResponseListener() {
        @Override
        public void onComplete(List result) {
            mOverTimeData = result;
            String endTime = mOverTimeData.get(0).getEndtime();
            if (TextUtils.isEmpty(endTime)) {
                mOverTimeTV.setText("过期时间获取失败," + "易学贴有效期为现在起十个月");
            } else {
                // endTime is treated as seconds and scaled to milliseconds, e.g. "1000" becomes
                // 1000000 before formatting.
                String timeNYR = CommonUtils.getTimeNYR(Long.parseLong(endTime) * 1000);
                mOverTimeTV.setText("过期时间:" + timeNYR);
            }

        }

        @Override
        public void onFail(VolleyError e) {
        }
    };
    /**
     * Holds the latest scan-content response and is replaced each time startToStudy completes.
     */
    List<AynchronousCourseInfo> mInfos = new ArrayList<>();

}
