/*
 * Hosts a ViewPager over the list of BaseSliderView pages, with a row of dot views overlaid at the
 * bottom centre. Adapter and dots are rebuilt whenever pages are added or cleared, and
 * onPageSelected recolours the dots. startAutoCycle sets a flag and posts mCycleTask on a
 * main-thread handler; the task advances one page and reposts itself every CYCLE_INTERVAL. A touch
 * down removes the pending post, and touch up or cancel reposts it while the flag is set.
 * Detaching removes the post but keeps the flag, so reattaching resumes cycling.
 */
package com.symetix.xue.comm.view.slide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager显示addSlider加入的各页，底部小圆点标出当前页。
 * startAutoCycle后每隔一段时间自动翻到下一页（最后一页之后回到第一页），
 * 手指按住时暂停，松开后重新计时；离开窗口时停止。
 */
public class SliderLayout extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn after
     * each restart.
     */
    private static final long CYCLE_INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final SliderAdapter mAdapter = new SliderAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startAutoCycle and never cleared here; the touch and attach handlers check it before
     * reposting the cycle task.
     */
    private boolean mAutoCycle;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            // With zero or one page nothing moves, but the task still reschedules itself.
            if (count > 1) {
                // With 3 pages and page 2 shown, next is (2 + 1) % 3 = 0, and that wrap back is
                // made without smooth scrolling so it does not sweep back over every page.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                mViewPager.setCurrentItem(next, next != 0);
            }
            // Reposts itself, so once started the cycle runs until its callbacks are removed from
            // the handler.
            mHandler.postDelayed(this, CYCLE_INTERVAL);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);

        // Keeps the highlighted dot in step with the page reached by a swipe or by the cycle task.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        // notifyDataSetChanged together with getItemPosition returning POSITION_NONE makes the
        // pager drop and recreate every page view.
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
    }

    public void startAutoCycle() {
        mAutoCycle = true;
        // Removing first leaves at most one pending post, so repeated calls restart the timer
        // instead of stacking extra turns.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_INTERVAL);
    }

    private void pauseCycle() {
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger held on the pager stops the timer until it is lifted.
                pauseCycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAutoCycle) {
                    startAutoCycle();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // dispatchTouchEvent sees every event sent to this layout, including ones a child
        // consumes, so lifting the finger restarts the full interval here as well.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAutoCycle) {
            startAutoCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoCycle) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending post so the task stops while off screen; mAutoCycle stays set for
        // onAttachedToWindow.
        pauseCycle();
        super.onDetachedFromWindow();
    }

    /**
     * Recreates one dot per page, each 6dp square with 3dp margins on both sides, then colours
     * them for the current page.
     */
    private void rebuildIndicator() {
        mIndicator.removeAllViews();
        int size = dp(6);
        // 只有一页时不显示圆点
        if (mSliders.size() > 1) {
            for (int i = 0; i < mSliders.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = size / 2;
                mIndicator.addView(dot, lp);
            }
        }
        // Runs even when no dots were added; updateIndicator then loops over zero children.
        updateIndicator(mViewPager.getCurrentItem());
    }

    /**
     * Gives each dot a fresh oval drawable, white for position and half-transparent white for the
     * rest; a position with no matching dot leaves every dot translucent.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Converts dp to pixels, truncating; at density 2.0, dp(6) gives 12.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Asks the page for a view each time the pager instantiates a position; that view is
            // also the key compared in isViewFromObject.
            View v = mSliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 页面列表变化后全部重建
            return POSITION_NONE;
        }
    }
}
