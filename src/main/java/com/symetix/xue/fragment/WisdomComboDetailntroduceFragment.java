/*
 * Shows HTML introduction text in a MathView that fills the width and wraps its height. The text
 * is kept in mIntro apart from the view, so it survives view destruction and is reapplied in
 * onCreateView. setIntro stores the text and pushes it at once when a view exists.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetix.xue.comm.view.MathView;

/**
 * 智慧套餐介绍页，用MathView显示套餐的介绍（HTML）。
 * setIntro可以在视图创建前调用，视图创建时再显示。
 */
public class WisdomComboDetailntroduceFragment extends Fragment {

    private MathView mIntroView;
    private String mIntro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mIntroView = new MathView(inflater.getContext(), null);
        root.addView(mIntroView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mIntro != null) {
            mIntroView.setText(mIntro, false);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference dropped, a setIntro call between onDestroyView and the next
        // onCreateView only stores the text.
        mIntroView = null;
    }

    public void setIntro(String intro) {
        mIntro = intro;
        if (mIntroView != null) {
            mIntroView.setText(intro, false);
        }
    }
}
