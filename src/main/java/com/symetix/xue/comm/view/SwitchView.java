/*
 * Draws a rounded track with a white round knob in onDraw, from one boolean, mOpened. The view is
 * its own click listener: with no OnStateChangedListener a click flips the state, and otherwise it
 * only reports the requested direction, leaving the state to change when the caller calls
 * setOpened. setOpened redraws only when the value actually changes.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.symetix.xue.R;

/**
 * 开关控件。点击时不直接改变状态，而是回调OnStateChangedListener
 * （关着时toggleToOn，开着时toggleToOff），由调用者决定是否setOpened；
 * 没有设置监听时点击直接切换。
 */
public class SwitchView extends View implements View.OnClickListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Starts false, so a new switch draws as off.
     */
    private boolean mOpened;
    private OnStateChangedListener mListener;
    private final int mOnColor;
    private final int mOffColor = Color.parseColor("#E5E5E5");

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = ContextCompat.getColor(context, R.color.main_green);
        setOnClickListener(this);
    }

    public void setOpened(boolean opened) {
        if (mOpened != opened) {
            mOpened = opened;
            invalidate();
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            setOpened(!mOpened);
        } else if (mOpened) {
            mListener.toggleToOff(this);
        } else {
            mListener.toggleToOn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 30 dp plus padding, and resolveSize keeps it within the parent's
        // limits; at density 2 under an AT_MOST spec of 80 px, the width becomes 80 instead of
        // 100.
        int w = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        // Skips drawing when the padding leaves no area, which also keeps the radius positive.
        if (h <= 0 || right <= left) {
            return;
        }
        // Half the height gives the track fully round ends and centres the knob in one of them.
        float radius = h / 2;
        // 轨道
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOpened ? mOnColor : mOffColor);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆形滑块：打开在右，关闭在左
        float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float cx = mOpened ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        // The knob radius is reduced by 2 dp so a ring of track colour shows around it; with a
        // height of 60 px at density 2, the radius is 30 minus 4, which gives 26.
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
