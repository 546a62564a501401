/*
 * Activates a course code scanned from a QR code and passed in as the "content" extra. onCreate
 * builds the views and at once asks QrcodeScanEngine about the code, showing either the course
 * title or a status message. The user must then tick the agreement checkbox and press agree, which
 * calls GetActiveStatusEngine and routes on the returned status. Both requests read the status
 * from the first AynchronousCourseInfo in the result and the course data from the first element of
 * its data list. Success leads to ActiveStatusActivity; codes used by others or with a status
 * ending in 453 go to their own screens; other outcomes show a message and keep this screen open.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.ActiveCodeInfo;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StatisticUtil;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.engine.GetActiveStatusEngine;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BindingActiveActivity extends BaseActivity implements View.OnClickListener {

    List<ActiveCodeInfo.DataInfo> mData = new ArrayList<>();
    /**
     * Holds the activation response; replaced wholesale by each agree request's result.
     */
    List<AynchronousCourseInfo> mAynchronousCourseInfoList = new ArrayList<>();
    /**
     * Holds the scan lookup result from initData; replaced by the engine's list, which may be
     * null.
     */
    List<AynchronousCourseInfo> mList = new ArrayList<>();
    // 获取控件
    private LinearLayout mCllickBack;
    // 标题
    private TextView mName;
    private Button btncanceltouse;
    private Button btnagreetouse;
    private CheckBox ckagreeues;
    private LinearLayout mLineUserAgreement;
    /**
     * The scanned code from the launching intent, sent unchanged to both the lookup and the
     * activation request.
     */
    private String mActiveCode;
    private ImageView imageView;
    /**
     * Course title from a successful lookup. It is also the label of the activation statistics
     * event, so it stays null if activation succeeds before a lookup has returned the correct
     * status.
     */
    private String mTitle;
    private QrcodeScanEngine mEngine=new QrcodeScanEngine();
    private GetActiveStatusEngine mStatusEngine=new GetActiveStatusEngine();
    private TextView tvbindingscaninfotitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_active);
        mActiveCode = getIntent().getStringExtra("content");
        imageView = (ImageView) findViewById(R.id.imageView);
        // initView must run before initData because the lookup callbacks write to
        // tvbindingscaninfotitle and btnagreetouse.
        initView();
        initData();
    }

    private void initData() {
        // Closed by whichever of the two callbacks runs.
        final Dialog mDialog = CommonUtils.showProgressDialog(BindingActiveActivity.this, "扫描成功，正在获取激活码信息");
        mEngine.getScanContent(BindingActiveActivity.this, 0, mActiveCode, new OnNetResponseListener() {
            @Override
            public void onComplete(List entities) {
                mDialog.cancel();
                mList = entities;
                // A null result means no usable answer for this code; the agree button is removed
                // so no activation can be attempted.
                if (mList ==null){
                    tvbindingscaninfotitle.setText("无效的激活码");
                    btnagreetouse.setVisibility(View.GONE);

                }else {
                    // The status string is compared to NetConstant values in order; a status
                    // matching none shows the server's message and leaves the screen open.
                    String status = mList.get(0).getStatus();
                    if (status.equals(NetConstant.ACTIVE_CODE_INVALID)) {
                        CommonUtils.showSingleToast(BindingActiveActivity.this, mList.get(0).getMsg());
                        // An invalid code closes the screen after the toast, since nothing can be
                        // activated.
                        finish();
                    } else if (status.equals(NetConstant.NO_LOGIN)) {
                        CommonUtils.showLoginDialog(BindingActiveActivity.this);

                    } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                        CommonUtils.showOneButtonDialog(BindingActiveActivity.this, null, "账号在其他终端登录了", null);
                        // Unlike the invalid-code case, the screen stays open with a prompt to log
                        // in again.
                        tvbindingscaninfotitle.setText("请重新登录！");

                    } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                        // The data list holds AynchronousCourseDataInfo objects; the first one's
                        // title is shown inside book-title brackets, e.g. 《Title》.
                        mTitle = ((AynchronousCourseDataInfo) mList.get(0).getData().get(0)).getTitle();
                        tvbindingscaninfotitle.setText("《"+mTitle+"》");

                    } else {
                        CommonUtils.showSingleToast(BindingActiveActivity.this, mList.get(0).getMsg());
                    }

                }
            }

            @Override
            public void onFail(VolleyError error) {
                mDialog.cancel();
                CommonUtils.showSingleToast(BindingActiveActivity.this, "获取激活码信息失败，请重试");
            }
        });
    }

    private void initView() {
        tvbindingscaninfotitle = (TextView) findViewById(R.id.tv_binding_scan_info_title);
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("激活");

        btncanceltouse = (Button) findViewById(R.id.btn_cancel_to_use);

        btnagreetouse = (Button) findViewById(R.id.btn_agree_to_use);
        ckagreeues = (CheckBox) findViewById(R.id.ck_agree_ues);


        mLineUserAgreement = (LinearLayout) findViewById(R.id.user_agreement_pager);
        mLineUserAgreement.setOnClickListener(this);
        btncanceltouse.setOnClickListener(this);
        btnagreetouse.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.user_agreement_pager:
                // Opens the agreement text that the checkbox below refers to.
                CommonUtils.showUserAgreementDialog(BindingActiveActivity.this);
                break;
            case R.id.btn_cancel_to_use:
                finish();
                break;
            case R.id.btn_agree_to_use:
                // 判断是否同意使用协议
                if (ckagreeues.isChecked()) {
                    final Dialog mDialog = CommonUtils.showProgressDialog(BindingActiveActivity.this, "正在为您激活");
                    mStatusEngine.getActiveStatus(BindingActiveActivity.this, mActiveCode, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List entities) {
                            mDialog.cancel();
                            mAynchronousCourseInfoList = entities;

                            // Each branch below matches one server status; a non-null status
                            // matching none of them only closes the progress dialog.
                            String status = mAynchronousCourseInfoList.get(0).getStatus();

                            if (status != null) {
                                if (status.equals(NetConstant.CORRECT_STATUS)) {
                                    // The statistics event is labelled with the course title taken
                                    // from the scan lookup.
                                    StatisticUtil.sendEventLable(BindingActiveActivity.this,"yxt_activation_a",mTitle);
                                    Intent intent2 = new Intent(BindingActiveActivity.this, ActiveStatusActivity.class);
                                    // ActiveStatusActivity receives the activation end time from
                                    // the first data element.
                                    intent2.putExtra("endtime", ((AynchronousCourseDataInfo) mAynchronousCourseInfoList.get(0).getData().get(0)).getEndtime());
                                    startActivity(intent2);
                                    finish();


                                } else if (status.equals(NetConstant.HAVE_BEEN_USED_BY_OTHERS)) {

                                    Intent intent3 = new Intent(BindingActiveActivity.this, ActiveCodeErrorActivity.class);
                                    // The record of the other binding is passed as a Serializable
                                    // in a bundle under "info", for the error screen to display.
                                    ScanActiveCodeInfo info = ((AynchronousCourseDataInfo) mAynchronousCourseInfoList.get(0).getData().get(0)).getInfo();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", info);
                                    intent3.putExtras(bundle);
                                    startActivity(intent3);
                                    finish();

                                } else if (status.equals(NetConstant.ACTIVE_FAILED)) {
                                    // This and the following failure statuses show a message and
                                    // keep the screen open, so the user can retry or scan again.
                                    CommonUtils.showStudyCodeMSG(BindingActiveActivity.this, "激活失败\n请重试或联系客服");
                                }else if (status.equals(NetConstant.ACTIVE_CODE_INVALID)) {
                                    CommonUtils.showStudyCodeMSG(BindingActiveActivity.this, "激活码无效\n请扫描正确的激活码");
                                }else if (status.equals(NetConstant.HAVE_BEEN_USED_BY_SELF)){
                                    CommonUtils.showStudyCodeMSG(BindingActiveActivity.this,"您已绑定该激活码\n请直接开始扫码学习");
                                }else if (status.equals(NetConstant.NO_LOGIN)){
                                    CommonUtils.showLoginDialog(BindingActiveActivity.this);
                                }else if (status.equals(NetConstant.OTHER_LOGIN)){
                                    CommonUtils.showOneButtonDialog(BindingActiveActivity.this, null, "账号在其他终端登录了", null);
                                }else if (status.equals(NetConstant.NO_START_TO_USE)){
                                    CommonUtils.showStudyCodeMSG(BindingActiveActivity.this,"此激活码尚未开始启用");
                                }else if (status.equals(NetConstant.CAN_NOT_USE)){
                                    CommonUtils.showStudyCodeMSG(BindingActiveActivity.this,"此激活码已被禁用");
                                }else if (status.endsWith("453")){
                                    Intent intent3 = new Intent(BindingActiveActivity.this, EasyStudyPagerOverTimeActivity.class);
                                    ScanActiveCodeInfo info = ((AynchronousCourseDataInfo) mAynchronousCourseInfoList.get(0).getData().get(0)).getInfo();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", info);
                                    intent3.putExtras(bundle);
                                    startActivity(intent3);
                                    finish();
                                }

                            }else {
                                // A missing status is reported as bad code information.
                                CommonUtils.showStudyCodeMSG(BindingActiveActivity.this, "错误的激活码信息\n请重试");
                            }


                        }

                        @Override
                        public void onFail(VolleyError error) {
                            mDialog.cancel();
                            // A network failure gives the same message as an ACTIVE_FAILED status.
                            CommonUtils.showStudyCodeMSG(BindingActiveActivity.this, "激活失败\n请重试或联系客服");
                        }
                    });
                } else {
                    CommonUtils.showSingleToast(BindingActiveActivity.this, "请勾选用户使用协议");

                }


                break;
        }
    }
}
