/*
 * Supplies a ViewPager with fragments from a caller-built list, returning the fragment at each
 * index; a null list gives zero pages. FragmentPagerAdapter asks getItem only for positions it has
 * no fragment for yet.
 */
package com.symetix.xue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器
 */

public class MineClassAdapter extends FragmentPagerAdapter {

    private List<Fragment> MineClassFragments;

    public MineClassAdapter(FragmentManager fm, List<Fragment> mineClassFragments) {
        super(fm);
        MineClassFragments = mineClassFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return MineClassFragments.get(position);
    }

    @Override
    public int getCount() {
        return MineClassFragments == null ? 0 : MineClassFragments.size();
    }

}
