/*
 * Shows the study-group screen in one of three panel states chosen by an isPassCode extra, and
 * routes its buttons to the team member list, the code scanner, or back. lunch is the entry point
 * that packs isPassCode and bookId into the intent. _init reads them back after _findViewById has
 * bound the views; that order is needed because showXML changes those views.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

/**
 * <p>
 * 学习小组详情
 * </p>
 */

public class StudyGroupDetailActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext = this;
    private TextView titleTv;
    private LinearLayout backLl;
    private int isPassCode;
    private LinearLayout passLl;
    private LinearLayout goingonLl;
    private LinearLayout outLl;
    private Button enterBtn,goingonBtn,scanCodeBtn;
    private String bookId;

    /**
     * Starts this screen from the given context with the pass-code state and book id as extras.
     */
    public static void lunch(Context context, int isPassCode,String bookId){
        Intent intent = new Intent(context,StudyGroupDetailActivity.class);
        intent.putExtra("isPassCode",isPassCode);
        intent.putExtra("bookId",bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learninggroupdetail);
        _findViewById();
        _init();

    }

    private void _findViewById(){
        titleTv = (TextView) findViewById(R.id.course_detail_name);
        backLl = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        passLl = (LinearLayout) findViewById(R.id.passed_ll);
        goingonLl = (LinearLayout) findViewById(R.id.goingon_ll);
        outLl = (LinearLayout) findViewById(R.id.out_ll);
        enterBtn = (Button) findViewById(R.id.enter_btn);
        goingonBtn = (Button) findViewById(R.id.team_apply_study);
        scanCodeBtn = (Button) findViewById(R.id.scancode_btn);
    }

    private void _init(){
        titleTv.setText("学习小组");
        backLl.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        goingonBtn.setOnClickListener(this);
        scanCodeBtn.setOnClickListener(this);
        // A missing extra defaults to -1, which shows the same panel as code 2.
        isPassCode = getIntent().getIntExtra("isPassCode", -1);
        bookId = getIntent().getStringExtra("bookId");
        showXML(isPassCode);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.enter_btn:
                // The stored bookId is passed on; it is null if the intent carried none.
                TeamMemberActivity.lunch(mContext,bookId);
                break;
            case R.id.scancode_btn:
                //扫码成为组员
                CaptureActivity.lunch(this);
                break;
            // The button on the going-on panel only closes the screen.
            case R.id.team_apply_study:
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * For the codes handled here, exactly one panel is made visible: -1 and 2 show outLl, 0 shows
     * goingonLl, and 1 shows passLl; any other code leaves the layout's own visibility unchanged.
     */
    private void showXML(int code){
        switch (code){
            case -1:
                goingonLl.setVisibility(View.GONE);
                outLl.setVisibility(View.VISIBLE);
                passLl.setVisibility(View.GONE);

                break;
            case 0:
                goingonLl.setVisibility(View.VISIBLE);
                outLl.setVisibility(View.GONE);
                passLl.setVisibility(View.GONE);
                break;
            case 1:
                goingonLl.setVisibility(View.GONE);
                outLl.setVisibility(View.GONE);
                passLl.setVisibility(View.VISIBLE);
                break;
            case 2:
                goingonLl.setVisibility(View.GONE);
                outLl.setVisibility(View.VISIBLE);
                passLl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
