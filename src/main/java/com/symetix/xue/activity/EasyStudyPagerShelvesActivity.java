/*
 * Tells the user that a course is no longer available, naming it from the "coursename" intent
 * extra. initView must run before setData because setData writes into the text view it binds.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

public class EasyStudyPagerShelvesActivity extends BaseActivity implements View.OnClickListener {

    private String courseName;
    private TextView courseNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_study_pager_shelves);

        initView();
        setData();
    }

    private void setData() {
        courseName = getIntent().getStringExtra("coursename");
        // The name is wrapped in Chinese book-title marks, so a name "X" displays as 《X》.
        courseNameTv.setText("《"+courseName+"》");
    }

    private void initView() {

        ((LinearLayout)findViewById(R.id.course_detail_header_ll_back)).setOnClickListener(this);
        ((TextView)findViewById(R.id.course_detail_name)).setText("阳光学堂");
        ((TextView)findViewById(R.id.tv_go_back)).setOnClickListener(this);
        courseNameTv = (TextView) findViewById(R.id.course_name_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.tv_go_back:
                finish();
                break;
        }
    }
}
