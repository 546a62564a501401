/*
 * Draws a vertical picker from an ArrayWheelAdapter around one selected index, mCurrentItem, plus
 * a fractional pixel offset, mOffset. All motion, whether finger drags in onTouchEvent or Scroller
 * output in computeScroll, goes through scrollByDelta. That method moves the offset, steps the
 * index whenever the offset passes half a row, and notifies listeners through changeCurrent. After
 * a release the Scroller either flings or, for a slow release, runs a short justify animation that
 * returns the offset to zero; a finished fling also ends in justify. mJustifying tells
 * computeScroll which of the two animations is running.
 */
package com.symetix.xue.comm.view.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.symetix.xue.comm.view.WheelView.WheelAdapter.ArrayWheelAdapter;
import com.symetix.xue.interf.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下后自动对齐到中间一项。
 * 中间一项改变时通知addChangingListener加入的监听。
 */
public class WheelView extends View {

    /** 可见的行数 */
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 200;

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem = 0;
    /** 当前内容相对于对齐位置的偏移，正数表示向下偏 */
    private float mOffset = 0;
    /**
     * Listeners are kept in the order they were added, and adding the same one twice notifies it
     * twice.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchY;
    /**
     * The last Scroller position read, so computeScroll can turn absolute Scroller positions into
     * per-frame deltas; it is reset to 0 whenever a new animation starts at 0.
     */
    private int mLastScrollerY;
    private boolean mJustifying;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            mTextPaint.setTextSize(adapter.getTextSize());
        }
        // A new adapter stops any running animation and resets to the first item without notifying
        // listeners.
        mScroller.forceFinished(true);
        mOffset = 0;
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** 行高按文字大小算（约为一行文字高度的两倍），不依赖字体度量 */
    private int getItemHeight() {
        // A 16 sp text at scaled density 2 is 32 px, which gives rows of 76 px.
        return (int) (mTextPaint.getTextSize() * 2.4f);
    }

    private void changeCurrent(int newItem) {
        int old = mCurrentItem;
        if (old == newItem) {
            return;
        }
        mCurrentItem = newItem;
        // Iterating over a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, newItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Width follows the parent except when it is unspecified, in which case it is six text
            // sizes wide; height asks for five rows plus padding.
            width = (int) (mTextPaint.getTextSize() * 6);
        }
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        // 选中区域的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Draws one extra row above and below the five visible ones (i from -3 to 3), so rows
        // sliding in at the edges are not missing.
        int half = VISIBLE_ITEMS / 2 + 1;
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + mOffset;
            // Alpha fades with distance from the centre, scaled by 3.5 rows and floored at 15
            // percent; a row 2 rows away keeps about 43 percent, which is alpha 109.
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            int alpha = (int) (255 * Math.max(0.15f, 1f - distance));
            // Only the centre row gets the darker colour, and only while it is less than half a
            // row off.
            mTextPaint.setColor(i == 0 && Math.abs(mOffset) < itemHeight / 2f
                    ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mTextPaint.setAlpha(alpha);
            CharSequence text = mAdapter.getItemText(index);
            String shown = TextUtils.ellipsize(text, new android.text.TextPaint(mTextPaint), maxWidth,
                    TextUtils.TruncateAt.END).toString();
            canvas.drawText(shown, centerX, y + baselineShift, mTextPaint);
        }
    }

    /**
     * 按dy移动内容，越过半行时切换选中项；到两端时最多再拉出半行。
     */
    private void scrollByDelta(float dy) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        // With rows of 76 px, an offset of 0 moved by +50 passes 38, so the item above becomes
        // current and the offset becomes -26, drawing the new item 26 px above centre.
        mOffset += dy;
        int item = mCurrentItem;
        while (mOffset > itemHeight / 2f && item > 0) {
            item--;
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2f && item < count - 1) {
            item++;
            mOffset += itemHeight;
        }
        // At the first or last item the loops stop, and this clamp limits the overscroll to half a
        // row.
        mOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, mOffset));
        changeCurrent(item);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mJustifying = false;
                mLastTouchY = event.getY();
                // Keeps scrolling parents from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollByDelta(event.getY() - mLastTouchY);
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the system maximum; the tracker is
                // recycled at once because each gesture gets a new one.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollerY = 0;
                    mJustifying = false;
                    // The fling starts at 0 with wide bounds; the edges are handled in
                    // computeScroll, not by the Scroller limits.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /** 把内容对齐到最近的一项 */
    private void justify() {
        // Already aligned, so no animation runs and mJustifying stays false.
        if (mOffset == 0) {
            return;
        }
        mJustifying = true;
        mLastScrollerY = 0;
        // Scrolls by the negated offset in whole pixels; the leftover fraction is cleared when the
        // animation ends.
        mScroller.startScroll(0, 0, 0, (int) -mOffset, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollByDelta(y - mLastScrollerY);
            mLastScrollerY = y;
            // 快速滑动到头时提前结束
            int count = getItemsCount();
            // A fling that has pushed past the first or last item is stopped at once, so it does
            // not sit pressed against the clamp until the Scroller runs out.
            if (!mJustifying && ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == count - 1 && mOffset < 0))) {
                mScroller.forceFinished(true);
            }
            if (mScroller.isFinished()) {
                // The end of justify snaps the offset to exactly zero, while the end of a fling
                // hands over to justify for the final alignment.
                if (mJustifying) {
                    mJustifying = false;
                    mOffset = 0;
                    invalidate();
                } else {
                    justify();
                }
            } else {
                // Requests the next frame while the Scroller is still running.
                postInvalidate();
            }
        }
    }
}
