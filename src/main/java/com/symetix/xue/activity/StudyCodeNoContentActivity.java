/*
 * Shows a placeholder screen with the message and title passed in the intent and, when the publish
 * time lies in the future, the date the content goes online; the back area and the scan-other-code
 * text both simply close the screen.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 尚未上传、加载失败、本地无内容时的Activity
 */
public class StudyCodeNoContentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCllickBack;
    private TextView mName;
    private TextView mTvToScanOtherCode;
    private String mMsg;
    private String mTitle;
    private long publish_time;
    private TextView tvTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMsg = getIntent().getStringExtra("msg");
        mTitle = getIntent().getStringExtra("title");
        // The extra is in seconds and is converted to milliseconds, so 90 becomes 90000; a missing
        // extra gives 0.
        publish_time = getIntent().getLongExtra("publish_time", 0) * 1000;
        setContentView(R.layout.activity_study_code_no_content);
        initView();
    }

    private void initView() {
        ((TextView) (findViewById(R.id.content_time))).setText(mMsg);
        ((TextView) (findViewById(R.id.preparing_title))).setText(mTitle);
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        tvTime = (TextView) findViewById(R.id.publish_time);
        mCllickBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("阳光学堂");
        mTvToScanOtherCode = (TextView) findViewById(R.id.tv_to_scan_other_code);
        mTvToScanOtherCode.setOnClickListener(this);

        // A time already past, including the default 0, hides the label; otherwise the label shows
        // the date as yyyy-MM-dd in the device's default time zone.
        if (publish_time < System.currentTimeMillis()) {
            tvTime.setVisibility(View.GONE);
        } else {
            Date date = new Date();
            date.setTime(publish_time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dataStr = sdf.format(date);
            tvTime.setText("上线时间:" + dataStr);
            tvTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.tv_to_scan_other_code:
                finish();
                break;
            default:
                break;
        }
    }
}
