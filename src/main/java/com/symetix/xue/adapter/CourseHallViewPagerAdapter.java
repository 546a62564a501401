/*
 * Feeds a support-library ViewPager from a given list of fragments, returning each by position and
 * reporting zero pages for a null list. Page titles fall through to the base adapter.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CourseHallViewPagerAdapter extends FragmentPagerAdapter {
    private android.support.v4.app.FragmentManager fm;
    private List<Fragment> fragmentList;
    private Context context;

    public CourseHallViewPagerAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragmentList, Context context) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly. FragmentPagerAdapter asks for an item only when
        // it has no fragment for that position yet.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // PagerAdapter's default title is null, so pages have no titles from this adapter.
        return super.getPageTitle(position);
    }

}
