/*
 * A screen titled by the "title" extra given to lunch, with a back button and a scan-to-join
 * button. The scan button opens CaptureActivity and finishes this screen, so leaving the scanner
 * does not return here.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetix.xue.R;

public class JoinGroupActivity extends BaseActivity implements View.OnClickListener{

    private String mTitle;

    /**
     * The title is stored under the "title" key, which onCreate reads back and initView shows in
     * the header.
     */
    public static void lunch(Context context, String title){
        Intent intent = new Intent(context, JoinGroupActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        // Read before initView, which puts it in the header; a missing extra gives null, which
        // TextView shows as empty text.
        mTitle = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);

        ((TextView)findViewById(R.id.course_detail_name)).setText(mTitle);
        findViewById(R.id.scan_to_join_group).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.scan_to_join_group:
                // This screen finishes right after the scanner is launched, so back from
                // CaptureActivity goes to whatever screen opened this one.
                CaptureActivity.lunch(JoinGroupActivity.this);
                finish();
                break;
        }
    }
}
