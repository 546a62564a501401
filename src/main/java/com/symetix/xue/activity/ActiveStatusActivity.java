/*
 * Shows the expiry date of a just-activated code and, based on the stored user's phone, either a
 * prompt to bind a phone or a note that the phone can be used, with a shortcut to the binding
 * screen.
 */
package com.symetix.xue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;

/**
 * 扫描二维码验证码激活成功页
 */
public class ActiveStatusActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCllickBack;
    private TextView mName,mCanUsePhoneVisit,mUsefulTime;
    private LinearLayout mBindingPhone;
    private String mEndtime;
    private TextView  mSettingPhoneNumbeer;

    private TextView mTvToScanStudy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_status);
        // endtime must be a decimal count of seconds; initView parses it with Long.parseLong,
        // which throws on null or other text.
        mEndtime = getIntent().getStringExtra("endtime");
        initView();
    }

    private void initView() {
        mUsefulTime = (TextView) findViewById(R.id.useful_time);
        // Seconds become milliseconds before formatting, e.g. 1700000000 turns into 1700000000000.
        mUsefulTime.setText(""+CommonUtils.getTimeNYR(Long.parseLong(mEndtime)*1000));

        mCanUsePhoneVisit = (TextView) findViewById(R.id.can_use_phone_visit);

        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("");

        mSettingPhoneNumbeer =(TextView) findViewById(R.id.setting_phone_number);
        mSettingPhoneNumbeer.setOnClickListener(this);

        mBindingPhone = (LinearLayout)findViewById(R.id.ll_to_binding_phone);

        mTvToScanStudy = (TextView) findViewById(R.id.tv_to_scan_study);
        mTvToScanStudy.setOnClickListener(this);

        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo != null) {
            String phone = userInfo.getPhone();
            // An empty phone, "0" or fewer than 5 characters counts as unbound; with no stored
            // user neither view is changed from the layout.
            if (TextUtils.isEmpty(phone) || phone.equals("0") || phone.length() < 5) {
                mBindingPhone.setVisibility(View.VISIBLE);
            } else {
                mCanUsePhoneVisit.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the row's space in the layout, unlike GONE.
                mBindingPhone.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.setting_phone_number:
                BindPhoneActivity.lunch(this);
                break;
            case R.id.tv_to_scan_study:
                finish();
                break;
        }

    }

   //绑定手机号成功回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the request code is not checked, so any result returned with
        // RESULT_OK hides the binding button.
        if(resultCode == -1){
            mSettingPhoneNumbeer.setVisibility(View.GONE);
        }
    }
}
