/*
 * Shows the details of an expired activation code taken from the ScanActiveCodeInfo extra named
 * "info". The order in onCreate matters: the extra is read first, then initView binds the text
 * views that setData fills. Times are second-based strings converted to dates.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.comm.util.CommonUtils;

public class EasyStudyPagerOverTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mOverTime;
    private ScanActiveCodeInfo mInfo;
    private TextView mActivePhone;
    private TextView mTvActiveCodeID;
    private TextView mTvActiveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_study_pager_over_time);

        mInfo = (ScanActiveCodeInfo) getIntent().getSerializableExtra("info");
        initView();
        setData();
    }

    private void setData() {
        // The end time is parsed as seconds; if the text is not numeric the value stays 0 and a
        // date is still shown rather than the screen failing.
        long ss = 0;
        try {
            ss = Integer.parseInt(mInfo.getEndtime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mOverTime.setText("截止日期:" + CommonUtils.getTimeNYR(ss * 1000));
        String cellphone = this.mInfo.getCellphone();
        // A missing phone number, "0", or one shorter than 5 characters falls back to the current
        // user's nickname; otherwise the number is formatted through CommonUtils.getPhone.
        if (TextUtils.isEmpty(mInfo.getCellphone()) || cellphone.equals("0") || cellphone.length() < 5) {
            mActivePhone.setVisibility(View.VISIBLE);
            mActivePhone.setText("激活用户:" + CommonUtils.getUserInfo().getNickname());
        } else {
            String str = mInfo.getCellphone();
            mActivePhone.setVisibility(View.VISIBLE);
            String phone = CommonUtils.getPhone(str);
            mActivePhone.setText("激活用户:" + phone);
        }
        long activeTime = 0;
        try {
            activeTime = Integer.parseInt(mInfo.getActivated());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        CommonUtils.getCurrentTime();

        // The activation time goes through the same seconds-to-milliseconds step, with 0 used when
        // parsing fails.
        String time = CommonUtils.getTimeNYR(activeTime * 1000);
        mTvActiveCodeID.setText("激活码编号:" + mInfo.getCoding());
        mTvActiveTime.setText("激活时间:" + time);

    }

    private void initView() {

        ((LinearLayout) findViewById(R.id.course_detail_header_ll_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.course_detail_name)).setText("提示");
        ((TextView) findViewById(R.id.tv_go_back)).setOnClickListener(this);
        mOverTime = (TextView) findViewById(R.id.easy_study_over_time);
        mTvActiveCodeID = (TextView) findViewById(R.id.active_code_id);
        mTvActiveTime = (TextView) findViewById(R.id.active_code_active_time);
        mActivePhone = (TextView) findViewById(R.id.active_code_active_phone);
    }

    /**
     * The header back control and the bottom back button both just close the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.tv_go_back:
                finish();
                break;
        }
    }
}
