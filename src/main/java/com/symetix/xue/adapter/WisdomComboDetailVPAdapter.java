/*
 * Supplies a held Fragment list to WrappingFragmentPagerAdapter as the pager's pages. getCount
 * returns zero when the list is null.
 */
package com.symetix.xue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.symetix.xue.comm.view.wrapviewpage.WrappingFragmentPagerAdapter;

import java.util.List;

/**
 * 智慧套餐详情的ViewPager适配器（套餐介绍、套餐内容），页面高度随当前页变化。
 */
public class WisdomComboDetailVPAdapter extends WrappingFragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public WisdomComboDetailVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference, and getItem assumes the position lies within the list.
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
