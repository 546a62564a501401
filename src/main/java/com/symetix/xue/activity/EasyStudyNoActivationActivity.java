/*
 * Shows a fixed notice screen whose header title is the no-activation string. The header back area
 * and the go-back text both only finish the activity, so closing it is the only action on this
 * screen.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

/**
 * 学习码未激活(接口返回 494)时的提示页，返回即关闭。
 */
public class EasyStudyNoActivationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes no extras, so the screen shows the same content every time it is opened.
     */
    public static void lunch(Context context) {
        Intent intent = new Intent(context, EasyStudyNoActivationActivity.class);
        // 由适配器等非 Activity 的 Context 打开时需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_study_no_activation);
        initView();
    }

    private void initView() {
        ((LinearLayout) findViewById(R.id.course_detail_header_ll_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.course_detail_name)).setText(R.string.no_activation_title);
        ((TextView) findViewById(R.id.tv_go_back)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share one branch. Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
            case R.id.tv_go_back:
                finish();
                break;
        }
    }
}
