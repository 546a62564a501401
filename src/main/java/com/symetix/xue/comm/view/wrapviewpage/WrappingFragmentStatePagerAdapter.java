/*
 * Does the same reporting as the non-state adapter, but built on FragmentStatePagerAdapter: the
 * primary fragment's view goes to the WrappingViewPager's onPageChanged once per new position.
 */
package com.symetix.xue.comm.view.wrapviewpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class WrappingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private int mCurrentPosition = -1;

    public WrappingFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Any other container throws, but only after the superclass has already set the primary
        // item.
        if (!(container instanceof WrappingViewPager)) {
            throw new UnsupportedOperationException("ViewPager is not a WrappingViewPager");
        }
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            WrappingViewPager pager = (WrappingViewPager) container;
            // The position is saved only once the view exists, so a call made before the view is
            // created is repeated later rather than skipped.
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.onPageChanged(fragment.getView());
            }
        }
    }

}
