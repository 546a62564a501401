/*
 * Shows a teacher's courses in a two-column grid and opens a detail screen when a course is
 * tapped. onCreateView reads the list from the "courselist" argument. initView then sets a
 * GridLayoutManager, calls initData to attach a TeacherDetailCourseAdapter, and registers the
 * click listener on that adapter. The order matters: the listener goes on mAdapter, which exists
 * only after initData has run.
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetix.xue.R;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.adapter.TeacherDetailCourseAdapter;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.TeacherDetailCourseInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.interf.OnRecyViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class FamousTeacherDetailCourseFragment extends Fragment {


    private RecyclerView mRcl;
    private List<TeacherDetailCourseInfo> mCourseInfoList;
    private TeacherDetailCourseAdapter mAdapter;
    private List<CourseInfo> miniInfos = new ArrayList<CourseInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_famous_teacher_detail_course, container, false);

        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment needs arguments holding a
        // serialized course list under "courselist".
        mCourseInfoList = (List<TeacherDetailCourseInfo>) bundle.getSerializable("courselist");
        initView(view);

        return view;
    }

    private void initData() {

        mAdapter = new TeacherDetailCourseAdapter(getContext(), mCourseInfoList);
        mRcl.setAdapter(mAdapter);

    }

    private void initView(View view) {
        mRcl = (RecyclerView) view.findViewById(R.id.famouse_teacher_detail_rcl);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRcl.setLayoutManager(gridLayoutManager);
        initData();
        mAdapter.setOnRecyViewClickListener(new OnRecyViewClickListener() {
            @Override
            public void OnItemClickListener(View view, int mPosition) {
                // mPosition indexes the same list the adapter was given, so each tapped item maps
                // to its course entry.
                TeacherDetailCourseInfo courseInfo = mCourseInfoList.get(mPosition);
                Intent intent = null;
                String type = courseInfo.getType();
                // Type "1" opens RecordedCourseDetailActivity and "2" opens MiniClassActivity,
                // each with the course id. Any other value shows a toast and returns before
                // startActivity, so startActivity never gets a null intent. A null type throws
                // NullPointerException here.
                if (type.equals("1")) {

                    intent = new Intent(getContext(), RecordedCourseDetailActivity.class);
                    intent.putExtra("id", courseInfo.getId());

                } else if(type.equals("2")){

                    intent = new Intent(getContext(), MiniClassActivity.class);
                    intent.putExtra("id", courseInfo.getId());

                }else{

                    CommonUtils.showSingleToast(getContext(),"没有找到该课程的信息！");
                    return;

                }

                startActivity(intent);

            }
        });
    }
}
