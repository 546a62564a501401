/*
 * Lets the user choose between buying one lesson or the whole course for an activation code. lunch
 * packs a course list and an id into the intent, _init reads them back and fills prices, titles
 * and the single-lesson button from the first list element, and each purchase button forwards the
 * same list and id to OnlineActiveActivity with a course type.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.comm.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActiveCodeMiddleActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout  mCllickBack;
    private TextView mName;
    private TextView mSingleCourseClickTv, mAllCourseClickTv;
    private TextView mSingleCourseNameTv, mAllCourseNameTv;
    /**
     * Points at the most recently created screen; _init sets it.
     */
    public static ActiveCodeMiddleActivity instance;

    private String id;
    private String CourseType, isAllowSingleBuy;
    private List<AynchronousCourseDataInfo> aynchronousCourseDataInfos = new ArrayList<AynchronousCourseDataInfo>();

    public static void lunch(Activity activity) {
        Intent intent = new Intent(activity, ActiveCodeMiddleActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The list is cast to Serializable, so it must be a serializable List such as ArrayList or the
     * cast throws ClassCastException; the id goes in under the same key _init reads back, and the
     * zero transition IDs switch off the opening animation.
     */
    public static void lunch(Activity activity, List<AynchronousCourseDataInfo> infos, String id) {
        Intent intent = new Intent(activity, ActiveCodeMiddleActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("course", (Serializable) infos);
        intent.putExtras(mBundle);
        intent.putExtra("", id);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_code_middle);
        // Views are looked up before _init, which writes text into them.
        _findViewById();
        _init();
        _listener();
    }

    private void _findViewById() {
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mName = (TextView) findViewById(R.id.course_detail_name);

        mSingleCourseClickTv = (TextView) findViewById(R.id.active_code_active_single);
        mAllCourseClickTv = (TextView) findViewById(R.id.active_code_active_all);

        mSingleCourseNameTv = (TextView) findViewById(R.id.active_code_active_lesen_name);
        mAllCourseNameTv = (TextView) findViewById(R.id.active_code_active_book_name);

    }

    private void _init() {
        instance = this;
        mName.setText("");

        id = getIntent().getStringExtra("");
        // Only element 0 is used, so the list must hold at least one course or get(0) throws.
        aynchronousCourseDataInfos = (List<AynchronousCourseDataInfo>) getIntent().getSerializableExtra("course");

        mSingleCourseClickTv.setText("单课时购买(价格￥" + CommonUtils.formatPrice(aynchronousCourseDataInfos.get(0).getQrprice())+")");
        mAllCourseClickTv.setText("" + CommonUtils.formatPrice(aynchronousCourseDataInfos.get(0).getPrice()) +")");

        mSingleCourseNameTv.setText(aynchronousCourseDataInfos.get(0).getQrcodeTitle());
        mAllCourseNameTv.setText("" + aynchronousCourseDataInfos.get(0).getTitle() + "");

        // qrcode_sale "0" hides the single-lesson button and "1" shows it; any other value leaves
        // the layout's visibility unchanged, and a null value throws on equals.
        isAllowSingleBuy = aynchronousCourseDataInfos.get(0).getQrcode_sale();

        if (isAllowSingleBuy.equals("0")) {
            mSingleCourseClickTv.setVisibility(View.GONE);
        } else if (isAllowSingleBuy.equals("1")) {
            mSingleCourseClickTv.setVisibility(View.VISIBLE);
        }

    }

    private void _listener() {
        mCllickBack.setOnClickListener(this);

        mSingleCourseClickTv.setOnClickListener(this);
        mAllCourseClickTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.active_code_active_all:
                // Type "2" goes with the whole-course button and "1" with the single-lesson
                // button; OnlineActiveActivity receives it together with the list and id.
                CourseType = "2";
                OnlineActiveActivity.lunch(this, aynchronousCourseDataInfos,id,CourseType);
                break;
            case R.id.active_code_active_single:
                CourseType = "1";
                OnlineActiveActivity.lunch(this, aynchronousCourseDataInfos,id,CourseType);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
