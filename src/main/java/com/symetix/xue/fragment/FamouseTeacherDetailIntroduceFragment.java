/*
 * Shows a teacher's introduction, read from the "teacher" argument, in a MathView.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetix.xue.R;
import com.symetix.xue.comm.view.MathView;

public class FamouseTeacherDetailIntroduceFragment extends Fragment {


    private String mTeacherIntroduction;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_famouse_teacher_detail_introduce, container, false);
        MathView tvIntroduction = (MathView) mView.findViewById(R.id.famouse_teacher_detail_tv_introduct);

        mTeacherIntroduction = getArguments().getString("teacher");
        // A null or empty introduction leaves the MathView as the layout set it. Otherwise the
        // text is passed with false as the second setText argument.
        if(!TextUtils.isEmpty(mTeacherIntroduction)) {
            tvIntroduction.setText(mTeacherIntroduction, false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
