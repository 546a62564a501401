/*
 * Lists famous teachers fetched through FamousTeachersInfoEngine and opens
 * FamouseTeacherDetailsActivity for the tapped row. The adapter is created and attached only
 * inside the success callback, so the list stays empty until data arrives. onItemClick maps
 * positions through mData, which is set in that same callback.
 */
package com.symetix.xue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.FamousTeacherListViewAdapter;
import com.symetix.xue.bean.TeacherListJson;
import com.symetix.xue.engine.FamousTeachersInfoEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

public class FamouseTeacherActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{


    private FamousTeacherListViewAdapter mAdapter;
    private List<TeacherListJson.DataBean> mData;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famouse_teacher);
        initView();
    }

    private void initView() {
        initData();
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.course_detail_name)).setText("名师堂");
        mListView = (ListView) findViewById(R.id.famouse_teacher_lv);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        new FamousTeachersInfoEngine().getFamousTeacher(this, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                // The response is kept as mData so onItemClick can map a row position back to its
                // teacher.
                mData = data;
                mAdapter = new FamousTeacherListViewAdapter(FamouseTeacherActivity.this, mData);
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_detail_header_ll_back)
        {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,FamouseTeacherDetailsActivity.class);
        // Only the teacher id is passed, under the "teacher" key that
        // FamouseTeacherDetailsActivity reads with getStringExtra.
        intent.putExtra("teacher",mData.get(position).getId());
        startActivity(intent);
    }
}
