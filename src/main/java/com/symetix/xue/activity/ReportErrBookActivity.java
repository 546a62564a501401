/*
 * Lists the error-book entries of one plan in a RecyclerView, fetched once on creation through
 * ReportErrBookEngine. The plan id and book name come in as intent extras. The name becomes the
 * title, and the id goes both to the request and to the adapter. Fetched entries are appended to
 * the list the adapter already holds, followed by a change notification.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.ReportErrBookAdapter;
import com.symetix.xue.bean.ErrBook;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.ReportErrBookEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ReportErrBookActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra keys shared by lunch and initData.
     */
    private static String LUNCH_BOOK_NAME = "lunch_book_name";
    private static String LUNCH_PLAN_ID = "lunch_plan_id";
    private RecyclerView recyclerView;
    private TextView tvTitle;

    private String planId;
    private String bookName;
    /**
     * Held by this activity and shared with the adapter, which is why results are added to it in
     * place rather than replacing it.
     */
    private List<ErrBook> courseList = new ArrayList<>();
    private ReportErrBookAdapter adapter;

    public static void lunch(Context context, String planId, String bookName) {
        Intent intent = new Intent(context, ReportErrBookActivity.class);
        intent.putExtra(LUNCH_PLAN_ID, planId);
        intent.putExtra(LUNCH_BOOK_NAME, bookName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_error_book);

        // initView must run first because initData uses the title view and the RecyclerView that
        // it looks up.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back_coupon_set).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tvTitle = (TextView) findViewById(R.id.bookName);
    }

    private void initData() {
        planId = getIntent().getStringExtra(LUNCH_PLAN_ID);
        bookName = getIntent().getStringExtra(LUNCH_BOOK_NAME);

        adapter = new ReportErrBookAdapter(this, planId, courseList);
        tvTitle.setText(bookName);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_coupon_set) {
            finish();
        }
    }

    private void getData() {
        final Dialog d = CommonUtils.showProgressDialog(this, "数据加载中...");
        new  ReportErrBookEngine().getErrBook(this, planId, new OnNetResponseListener() {
            @Override
            public void onFail(VolleyError e) {
                // The dialog is cancelled on both outcomes. The screen closes only when the error
                // object is null; otherwise it stays open with an empty list.
                d.cancel();
                if(e==null){
                    ReportErrBookActivity.this.finish();
                }
            }

            @Override
            public void onComplete(List data) {
                d.cancel();
                // Appends rather than replaces; getData runs only from onCreate here, so the list
                // starts empty.
                if (data != null && data.size() > 0) {
                    courseList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
