/*
 * Extends ViewPager with a flag. When the flag is set, both touch methods return false without
 * passing the event on to ViewPager, so swipes neither turn the page nor get intercepted from the
 * children.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭左右滑动的ViewPager。setNoScroll(true)后手指滑动不再翻页，
 * 只能通过setCurrentItem切换页面。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: while noScroll is true, super is never called, so the pager keeps no drag
        // state.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // 禁止滑动时直接跳转，不做翻页动画
        super.setCurrentItem(item, !noScroll);
    }
}
