/*
 * Wraps a caller-supplied Fragment list in a FragmentPagerAdapter. getItem returns the fragment at
 * a position, and getCount is the list size, or zero for a null list.
 */
package com.symetix.xue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 名师详情页的ViewPager适配器，页面就是列表里的Fragment。
 * 列表可以先为空，加入Fragment后notifyDataSetChanged即可显示。
 */
public class FamouseTeacherDetailViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FamouseTeacherDetailViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Stored by reference, so later changes to the caller's list change the page count.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
