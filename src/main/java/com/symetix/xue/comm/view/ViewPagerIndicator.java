/*
 * Lays out one equal-width TextView per title in a horizontal LinearLayout. As a page-change
 * listener of the bound ViewPager, it keeps the title colours and an underline in step with
 * paging. onPageScrolled stores the page index and fraction that dispatchDraw uses to place the
 * line, so the line moves smoothly during a drag, while onPageSelected recolours the titles.
 * Titles and pager can be set in either order: setTabItemTitles reapplies the highlight for the
 * stored position, and setViewPager first detaches this indicator from any previous pager.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

import java.util.List;

/**
 * ViewPager的标题指示器：每个标题平分宽度，当前页标题高亮，
 * 底部的指示线随页面滑动而移动。同一个ViewPager可以绑定多个指示器。
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor;
    private int mHighlightColor;
    private int mLineHeight;
    /** 指示线占一个标题宽度的比例 */
    private static final float LINE_WIDTH_RATIO = 0.5f;
    private boolean mShowLine = true;
    private int mPosition;
    private float mOffset;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mNormalColor = ContextCompat.getColor(context, R.color.text_dark);
        mHighlightColor = ContextCompat.getColor(context, R.color.main_green);
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        // The line is painted in the highlight colour.
        mPaint.setColor(mHighlightColor);
    }

    /** 子类可以关掉底部的指示线 */
    protected void setShowLine(boolean showLine) {
        mShowLine = showLine;
        invalidate();
    }

    /**
     * 按顺序生成标题，点击标题切换到对应页面。
     */
    public void setTabItemTitles(List<String> titles) {
        // Old titles are removed first, so calling this again replaces the tabs; null leaves the
        // indicator empty.
        removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(mNormalColor);
            tv.setText(titles.get(i));
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // A width of 0 with a weight of 1 gives every title the same share of the width.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        highlight(mPosition);
    }

    /**
     * 绑定ViewPager并切换到pos页。
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        // Unregistering from the old pager stops it from moving this indicator after rebinding;
        // viewPager must not be null.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(pos);
        mPosition = pos;
        mOffset = 0;
        highlight(pos);
        invalidate();
    }

    private void highlight(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == pos ? mHighlightColor : mNormalColor);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (!mShowLine || count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float lineWidth = tabWidth * LINE_WIDTH_RATIO;
        // Centres the line under a tab and shifts it by the drag fraction. With a width of 400 and
        // 4 titles, tabWidth is 100 and lineWidth is 50, and at position 1 with offset 0.5, left
        // is 150 + 25 = 175.
        float left = tabWidth * (mPosition + mOffset) + (tabWidth - lineWidth) / 2;
        canvas.drawRect(left, getHeight() - mLineHeight, left + lineWidth, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        highlight(position);
        // Moves the line here only when no drag fraction is pending; otherwise onPageScrolled
        // keeps updating it.
        if (mOffset == 0) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
