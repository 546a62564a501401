/*
 * Feeds a ViewPager from a fixed list of fragments kept by reference. getItem returns the stored
 * instance at each position rather than creating a new one.
 */
package com.symetix.xue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MineClassViewpagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> MineClassFragments;

    public MineClassViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        MineClassFragments=list;
    }

    @Override
    public Fragment getItem(int position) {
        return MineClassFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return MineClassFragments==null?0:MineClassFragments.size();
    }

}
