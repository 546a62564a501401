/*
 * Shows the details of an activation code passed in as the info extra, a ScanActiveCodeInfo: the
 * code, its activation date and a formatted phone number, with two controls that both close the
 * screen.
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

public class ActiveCodeErrorActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mCllickBack;
    private TextView mName;
    private TextView mClickFinish;
    private TextView mTvActiveCodeID,mTvActiveTime,mActivePhone;
    private ScanActiveCodeInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_code_error);
        // The info extra must be present, since setData reads it right after initView has bound
        // the views it fills.
        mInfo = (ScanActiveCodeInfo) getIntent().getSerializableExtra("info");
        initView();
        setData();

    }

    private void setData() {
        String cellphone = mInfo.getCellphone();
        // The phone row is hidden for an empty value, "0" or anything shorter than 5 characters;
        // other values are formatted by CommonUtils.getPhone.
        if (TextUtils.isEmpty(mInfo.getCellphone()) || cellphone.equals("0") || cellphone.length() < 5) {
            mActivePhone.setVisibility(View.GONE);
        } else {
            String phoneS = mInfo.getCellphone();
            mActivePhone.setVisibility(View.VISIBLE);
            String phone = CommonUtils.getPhone(phoneS);
            mActivePhone.setText(""+phone);
        }

        // The activation time is taken as seconds and multiplied by 1000 for milliseconds, e.g.
        // 1500000000 becomes 1500000000000; text that is not an int, or is above 2147483647,
        // leaves 0, which is still passed to getTimeNYR.
        long onlineEndtime = 0;
        try {
            onlineEndtime = Integer.parseInt(mInfo.getActivated());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String time = CommonUtils.getTimeNYR(onlineEndtime * 1000);
        mTvActiveCodeID.setText(""+mInfo.getCoding());

        mTvActiveTime.setText(""+time);
    }

    private void initView() {
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);

        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("");

        mClickFinish = (TextView)findViewById(R.id.tv_go_back);
        mClickFinish.setOnClickListener(this);

        mTvActiveCodeID = (TextView)findViewById(R.id.active_code_id);
        mTvActiveTime = (TextView)findViewById(R.id.active_code_active_time);
        mActivePhone = (TextView)findViewById(R.id.active_code_active_phone);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.course_detail_header_ll_back:
              finish();
          case R.id.tv_go_back:
              finish();
      }
    }
}
