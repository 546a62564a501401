/*
 * Plays a one-shot burst effect on a full-window overlay. attach2Window adds the overlay to the
 * decor view. bang(view) records the target's centre and size, scales the target up from 20%, and
 * runs an 800ms ValueAnimator whose value, stored in mProgress, drives onDraw: an expanding ring
 * during the first 30% and sixteen fading dots from 20% to the end, so both appear between 0.2 and
 * 0.3. An mProgress of -1 means idle, and nothing is drawn.
 */
package com.symetix.xue.comm.view.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.symetix.xue.interf.OnSmallBangClickListener;

/**
 * 点赞（收藏）的爆炸动画。attach2Window把一个全屏透明的层加到Activity窗口上，
 * bang(view)时在view中心先扩散一个圆环，再向四周飞出一圈彩色小圆点并渐隐，
 * 同时view本身从小弹回原大小。动画开始和结束时回调OnSmallBangClickListener。
 * 这一层不消费触摸事件。
 */
public class SmallBang extends View {

    private static final long DURATION = 800;
    private static final int DOT_COUNT = 16;
    private static final int[] COLORS = {
            Color.parseColor("#FFC107"), Color.parseColor("#FF5722"), Color.parseColor("#E91E63"),
            Color.parseColor("#9C27B0"), Color.parseColor("#2196F3"), Color.parseColor("#4CAF50")};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mLocation = new int[2];
    private OnSmallBangClickListener mListener;
    private float mCenterX, mCenterY, mRadius;
    private float mProgress = -1;

    public SmallBang(Context context) {
        super(context);
    }

    /**
     * 把动画层加到activity的窗口最上层。
     */
    public static SmallBang attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        SmallBang smallBang = new SmallBang(activity);
        root.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    public void setmListener(OnSmallBangClickListener listener) {
        mListener = listener;
    }

    public void bang(final View view) {
        // 以被点击的view在本层中的中心为圆心
        getLocationInWindow(mLocation);
        int selfX = mLocation[0];
        int selfY = mLocation[1];
        // mLocation is reused for both lookups, so the overlay's own position must be copied into
        // selfX/selfY before this call overwrites it. The difference places the centre in overlay
        // coordinates.
        view.getLocationInWindow(mLocation);
        mCenterX = mLocation[0] - selfX + view.getWidth() / 2f;
        mCenterY = mLocation[1] - selfY + view.getHeight() / 2f;
        // The radius is half the larger side. A view that has not been laid out has size 0 and
        // gets the 20dp fallback instead.
        mRadius = Math.max(view.getWidth(), view.getHeight()) / 2f;
        if (mRadius <= 0) {
            mRadius = 20 * getResources().getDisplayMetrics().density;
        }

        view.setScaleX(0.2f);
        view.setScaleY(0.2f);
        // The target holds at 20% scale for the first 200ms, then grows back over 400ms with
        // overshoot, settling at 600ms, before the 800ms burst ends.
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2).setStartDelay(DURATION / 4)
                .setInterpolator(new OvershootInterpolator(3f)).start();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returning to -1 makes the next onDraw clear the overlay, and the target's scale
                // is set to 1 directly.
                mProgress = -1;
                invalidate();
                view.setScaleX(1f);
                view.setScaleY(1f);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress < 0) {
            return;
        }
        // 前30%：圆环从中心扩散并变细
        if (mProgress < 0.3f) {
            // p runs from 0 to 1 over the first 30%. With mRadius 40 and mProgress 0.15, p is 0.5,
            // the stroke is 20, and the drawn radius is 24+10=34, so the ring's inner edge sits at
            // 24 and it thins as it grows.
            float p = mProgress / 0.3f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(COLORS[1]);
            float ringWidth = mRadius * (1 - p);
            // The stroke is kept at least 1px as p nears 1.
            mPaint.setStrokeWidth(Math.max(1f, ringWidth));
            canvas.drawCircle(mCenterX, mCenterY, mRadius * 1.2f * p + ringWidth / 2, mPaint);
        }
        // 之后：小圆点向外飞出并渐隐
        if (mProgress >= 0.2f) {
            // p runs from 0 to 1 between 20% and the end. At mProgress 0.6, p is 0.5, so with
            // mRadius 40 the even dots sit 74px out, each dot's radius is about 4.3, and alpha is
            // 127.
            float p = (mProgress - 0.2f) / 0.8f;
            mPaint.setStyle(Paint.Style.FILL);
            float distance = mRadius * (1.2f + 1.3f * p);
            float dotRadius = mRadius / 6f * (1 - p * 0.7f);
            for (int i = 0; i < DOT_COUNT; i++) {
                // Odd dots are turned half a step (PI/16) and pulled in to 80% of the distance,
                // giving two staggered rings. Colours cycle through the six COLORS entries.
                double angle = 2 * Math.PI * i / DOT_COUNT + (i % 2 == 0 ? 0 : Math.PI / DOT_COUNT);
                float d = i % 2 == 0 ? distance : distance * 0.8f;
                mPaint.setColor(COLORS[i % COLORS.length]);
                mPaint.setAlpha((int) (255 * (1 - p)));
                canvas.drawCircle(mCenterX + (float) (Math.cos(angle) * d),
                        mCenterY + (float) (Math.sin(angle) * d), dotRadius, mPaint);
            }
        }
    }
}
