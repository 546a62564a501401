/*
 * Shows one teacher's profile above a two-tab pager holding the teacher's courses and
 * introduction. onCreate reads the teacher id from the "teacher" extra. With no id it shows an
 * empty layout whose button opens the teacher list and closes this screen. Otherwise initView
 * attaches the pager to mList, which starts empty, and initData fetches the details; the success
 * callback fills the header through setData, gives each fragment its arguments, adds both
 * fragments to mList and notifies the adapter. The progress dialog is cancelled on both success
 * and failure.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.FamouseTeacherDetailViewPagerAdapter;
import com.symetix.xue.bean.RecorededCourseTeacherInfo;
import com.symetix.xue.bean.TeacherDetailCourseInfo;
import com.symetix.xue.bean.TeacherDetailDataInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.view.ViewPagerIndicator;
import com.symetix.xue.engine.FamousTeacherDetailInfoEngine;
import com.symetix.xue.fragment.FamousTeacherDetailCourseFragment;
import com.symetix.xue.fragment.FamouseTeacherDetailIntroduceFragment;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FamouseTeacherDetailsActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ViewPagerIndicator mIndicator;
    private FamouseTeacherDetailViewPagerAdapter mAdapter;
    private ImageView mFamousTeacherIv;
    private TextView mTeacherNameTV;
    private TextView mTeacherSubTV;
    private TextView mTeacherLikeNumTV;
    private TextView mTeacherWordTV;
    private Dialog mDialog;
    private FamousTeacherDetailInfoEngine mEngine = new FamousTeacherDetailInfoEngine();

    /**
     * 存储加载到ViewPager的所有Fragment集合
     */
    private List<Fragment> mList = new ArrayList<Fragment>(2);
    /**
     * 存储所有Tab标题集合
     */
    private List<String> mTitleList = Arrays.asList("名师课程", "名师介绍");
    /**
     * Response from the detail request; only its first element is read, for both the teacher and
     * the course list.
     */
    List<TeacherDetailDataInfo> mData;
    private String mTeacherid;
    /**
     * Both fragments are created along with the activity and get their arguments only in the
     * success callback, just before they are added to the pager.
     */
    private FamousTeacherDetailCourseFragment mDetailCourseFragment = new FamousTeacherDetailCourseFragment();
    private FamouseTeacherDetailIntroduceFragment mDetailIntroduceFragment = new FamouseTeacherDetailIntroduceFragment();

    /**
     * Fills the header from the teacher record; an empty like count is shown as zero, so "" gives
     * "0人点赞" and "12" gives "12人点赞".
     */
    private void setData(RecorededCourseTeacherInfo teacher) {
        PicassoUtil.setTeacherIcon(this,teacher.getAvatar(), mFamousTeacherIv);
        mTeacherNameTV.setText(teacher.getName());
        mTeacherSubTV.setText(teacher.getSubject());
        String num = teacher.getNum();
        mTeacherLikeNumTV.setText(TextUtils.isEmpty(num) ? "0人点赞" : num + "人点赞");
        mTeacherSubTV.setText(teacher.getSubject());
        mTeacherWordTV.setText(teacher.getWords());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeacherid = getIntent().getStringExtra("teacher");
        // A null or empty id switches to the empty layout and returns early, so initView and the
        // network request never run.
        if (TextUtils.isEmpty (mTeacherid)){
            setContentView(R.layout.famours_teacher_detail_empty);
            findViewById(R.id.mine_class_choose_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Opens the teacher list so the user can pick a teacher, then finishes this
                   // screen so the empty page is not left on the back stack.
                   startActivity(new Intent(FamouseTeacherDetailsActivity.this,FamouseTeacherActivity.class));
                    finish();
                }
            });
            return;
        }
        setContentView(R.layout.activity_famouse_teacher_details);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.course_detail_name)).setText("名师堂");
        mViewPager = (ViewPager)findViewById(R.id.famouse_teacher_detail_vp);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.famouse_teacher_detail_vp_indicator);
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // mList is still empty at this point; pages appear only after initData's callback adds the
        // fragments and calls notifyDataSetChanged.
        mAdapter = new FamouseTeacherDetailViewPagerAdapter(fragmentManager, mList);
        mViewPager.setAdapter(mAdapter);
        // Tab titles follow mTitleList order, which must match the order the fragments are added:
        // courses first, then introduction.
        mIndicator.setTabItemTitles(mTitleList);
        mIndicator.setViewPager(mViewPager, 0);

        mFamousTeacherIv = (ImageView)findViewById(R.id.famouse_teacher_detail_iv_icone);
        mTeacherNameTV = (TextView) findViewById(R.id.famouse_teacher_detail_tv_teacher_name);
        mTeacherSubTV = (TextView) findViewById(R.id.famouse_teacher_detail_tv_teacher_subject);
        mTeacherLikeNumTV = (TextView) findViewById(R.id.famouse_teacher_detail_tv_person_number);
        mTeacherWordTV = (TextView) findViewById(R.id.famouse_teacher_detail_tv_dictum);
        // Runs last so the views used by setData are already looked up when the response arrives.
        initData();
    }

    private void initData() {
        // Shown before the request starts and cancelled in both onComplete and onFail.
        mDialog = CommonUtils.showProgressDialog(this, null);
        mEngine.getTeacherDetail(this,mTeacherid, new OnNetResponseListener() {
            @Override
            public void onComplete(List data) {
                mData = data;
                RecorededCourseTeacherInfo teacher = mData.get(0).getTeacher();
                setData(teacher);
                List<TeacherDetailCourseInfo> courseList = mData.get(0).getCourse();

                Bundle bundle = new Bundle();
                bundle.putString("teacher",teacher.getDescription());
                mDetailIntroduceFragment.setArguments(bundle);

                Bundle bundle1 = new Bundle();
                // The course list goes into the bundle as a Serializable under "courselist"; the
                // cast only succeeds if the list's runtime type is serializable.
                bundle1.putSerializable("courselist",(Serializable)courseList);
                mDetailCourseFragment.setArguments(bundle1);

                // Add order matches mTitleList: index 0 holds courses and index 1 holds the
                // introduction.
                mList.add(mDetailCourseFragment);
                mList.add(mDetailIntroduceFragment);
                mAdapter.notifyDataSetChanged();
                mDialog.cancel();

            }

            @Override
            public void onFail(VolleyError error) {
                mDialog.cancel();
            }
        });
    }
}
