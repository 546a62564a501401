/*
 * Supplies a wrapping view pager with a fixed list of course-detail fragments, returning them by
 * position and reporting zero pages when the list is null.
 */
package com.symetix.xue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.symetix.xue.comm.view.wrapviewpage.WrappingFragmentPagerAdapter;

import java.util.List;

public class CourseDetailViewPagerAdapter extends WrappingFragmentPagerAdapter {

    private List<Fragment> CourseDetailFragments;
    private FragmentManager fm;

    public CourseDetailViewPagerAdapter(FragmentManager fm, List<Fragment> Fragments) {
        super(fm);
        CourseDetailFragments = Fragments;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as an index, so it must be below getCount.
        return CourseDetailFragments.get(position);
    }

    @Override
    public int getCount() {
        return CourseDetailFragments == null ? 0 : CourseDetailFragments.size();
    }
}
