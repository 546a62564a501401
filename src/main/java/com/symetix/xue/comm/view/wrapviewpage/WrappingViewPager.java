/*
 * Sizes the pager's height to the page view last passed to onPageChanged, so it can sit in a
 * parent that does not fix its height. When the parent fixes the height, or no page view is known
 * yet, normal ViewPager measuring applies.
 */
package com.symetix.xue.comm.view.wrapviewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度跟随当前页内容的ViewPager（放在ScrollView里使用）。
 * WrappingFragmentPagerAdapter/WrappingFragmentStatePagerAdapter在当前页变化时
 * 调用onPageChanged，把当前页的View交给它，之后按这个View的内容高度测量。
 */
public class WrappingViewPager extends ViewPager {

    private View mCurrentView;

    public WrappingViewPager(Context context) {
        super(context);
    }

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 当前页换成了currentView，重新测量高度 */
    public void onPageChanged(View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // The page is measured at the pager's inner width with unbounded height to get its
            // natural height. A width of 360 with 8px side padding measures it at exactly 344, and
            // a 500px page plus 8px top and bottom padding gives an exact height of 516.
            mCurrentView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mCurrentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
