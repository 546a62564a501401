/*
 * Shows a horizontal row of equal-width tabs, one per page of the ViewPager's adapter, and keeps
 * them in step with the pager. setViewPager registers this view as a page listener and builds the
 * tabs. A tab click calls setCurrentItem on the pager, whose onPageSelected then marks the
 * matching tab selected. Scroll, selection and state events are passed on to the optional extra
 * listener after the indicator updates itself.
 */
package com.symetix.xue.comm.view.viewpager.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

/**
 * 底部图标+文字的Tab栏。每个Tab平分宽度，点击切换ViewPager，
 * 当前页的Tab处于selected状态（图标selector与文字颜色随之变化）。
 * ViewPager的翻页事件会转发给setOnPageChangeListener设置的监听。
 */
public class IconTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex = -1;

    public IconTabPageIndicator(Context context) {
        this(context, null);
    }

    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, which keeps this listener from being
        // registered twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer drives these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // Tabs are built from the adapter, so a pager without one is rejected before it is
            // stored.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** 按adapter重新生成所有Tab */
    private void notifyDataSetChanged() {
        // This method is private and called only from setViewPager, so the tabs reflect the
        // adapter as it was at that call.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        // Order matters: the first matching state set wins, so the selected entry must come before
        // the empty set, which matches any state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[0]};
        ColorStateList textColor = new ColorStateList(states, new int[]{
                ContextCompat.getColor(getContext(), R.color.main_green),
                ContextCompat.getColor(getContext(), R.color.defalt_color)});
        // Tabs get 4dp of vertical padding, and the gap between icon and text is half that, 2dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTextColor(textColor);
            tab.setPadding(0, padding, 0, padding);
            tab.setCompoundDrawablePadding(padding / 2);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            // Adapters that do not implement IconPagerAdapter, or that return 0, get text-only
            // tabs.
            int icon = iconAdapter == null ? 0 : iconAdapter.getIconResId(i);
            if (icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mSelectedIndex = -1;
        // Highlights the pager's current page on the freshly built tabs, because no onPageSelected
        // arrives for a page that is already current.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void setCurrentItem(int item) {
        mSelectedIndex = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // An unchanged position skips walking the tabs again, but the extra listener is still
        // notified.
        if (position != mSelectedIndex) {
            setCurrentItem(position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
