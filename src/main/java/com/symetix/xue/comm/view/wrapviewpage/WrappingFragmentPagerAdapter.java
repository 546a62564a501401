/*
 * Keeps a WrappingViewPager told which fragment view is on screen: each time the primary item
 * moves to a new position, that fragment's view is passed to the pager's onPageChanged, while
 * subclasses still supply getItem and getCount.
 */
package com.symetix.xue.comm.view.wrapviewpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public abstract class WrappingFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stays -1 until a page has been reported, so position 0 counts as a change on the first call.
     */
    private int mCurrentPosition = -1;

    public WrappingFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (!(container instanceof WrappingViewPager)) {
            throw new UnsupportedOperationException("ViewPager is not a WrappingViewPager");
        }
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            WrappingViewPager pager = (WrappingViewPager) container;
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.onPageChanged(fragment.getView());
            }
        }
    }

}
