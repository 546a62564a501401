/*
 * Draws a circular progress indicator: a full background ring, a coloured arc for mProgress out of
 * MAX that starts at twelve o'clock and sweeps clockwise, and the percentage text centred inside.
 * setProgress clamps the value, stores it under the object lock and requests a redraw. onDraw
 * reads it back through the same lock, so progress can be set from a worker thread.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.symetix.xue.R;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出进度，中间显示百分比。最大值为100。
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mRingColor = Color.parseColor("#E6E6E6");
    private final int mProgressColor;
    private final float mRingWidth;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressColor = ContextCompat.getColor(context, R.color.main_green);
        // Stroke width is 6dp in pixels; at density 2.0 that is 12px.
        mRingWidth = 6 * getResources().getDisplayMetrics().density;
    }

    /**
     * 设置进度，超出0~100的值按边界处理。可以在非UI线程调用。
     */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    private synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting half the stroke keeps the ring inside the view. A 200x100px view with a 12px
        // stroke gives cx 100, cy 50 and radius 44, so the stroke's outer edge touches y=0 and
        // y=100. A view too small for the stroke draws nothing.
        float radius = Math.min(cx, cy) - mRingWidth / 2f;
        if (radius <= 0) {
            return;
        }
        int progress = getProgress();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(mRingColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setColor(mProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep is 3.6 degrees per unit. Progress 25 gives a 90-degree arc from -90 (top) to 0
        // (right).
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(radius * 0.5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent+descent centres the glyphs vertically
        // on cy. With ascent -30 and descent 8, the baseline is cy+11.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
    }
}
