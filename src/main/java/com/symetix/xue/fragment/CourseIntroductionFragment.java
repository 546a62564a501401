/*
 * Shows a course description in a MathView. The view is looked up in onCreateView, and setInfo
 * writes into it, so setInfo must be called only after the view exists.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetix.xue.R;
import com.symetix.xue.comm.view.MathView;

public class CourseIntroductionFragment extends Fragment  {
    private static final String TAG = "CourseIntroductionFragment";

    private MathView tv_introduct;
    private String description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_course_introduction, container, false);
        tv_introduct = (MathView) mView.findViewById(R.id.course_introduction_tv);
        return mView;
    }



    public void setInfo(String describe) {
        // The text is also kept in description, but only tv_introduct displays it.
        description = describe;
        tv_introduct.setText(description,false);

    }
}
