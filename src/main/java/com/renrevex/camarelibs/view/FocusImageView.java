/*
 * Focus frame for the camera screen. startFocus shows the focusing image centred on a screen point
 * and plays the show animation; onFocusSuccess and onFocusFailed swap in the result image and
 * schedule a hide one second later; setDone hides the frame at once. All timing goes through one
 * handler on the main looper, and each step cancels any pending hide first, so an old hide cannot
 * cut a new focus short.
 */
package com.renrevex.camarelibs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renrevex.camarelibs.R;

/**
 * 对焦框: shown centred on the touched point while the camera focuses, then shows success or
 * failure and hides itself.
 */
public class FocusImageView extends ImageView {
    /** How long the success or failure image stays before the view hides. */
    private static final long HIDE_DELAY_MS = 1000;

    private int mFocusImg;
    private int mFocusSucceedImg;
    private int mFocusFailedImg;
    private final Animation mAnimation;
    /**
     * Posts to the main looper, so the delayed hide changes the view on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setDone();
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults, which the layout attributes below may replace.
        mFocusImg = R.drawable.lftcamera_focus_focusing;
        mFocusSucceedImg = R.drawable.lftcamera_focus_focused;
        mFocusFailedImg = R.drawable.lftcamera_focus_focus_failed;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lftcamera_FocusImageView);
            try {
                mFocusImg = a.getResourceId(R.styleable.lftcamera_FocusImageView_lft_focus_focusing_id, mFocusImg);
                mFocusSucceedImg = a.getResourceId(R.styleable.lftcamera_FocusImageView_lft_focus_success_id, mFocusSucceedImg);
                mFocusFailedImg = a.getResourceId(R.styleable.lftcamera_FocusImageView_lft_focus_fail_id, mFocusFailedImg);
            } finally {
                // Recycled in finally, even if a lookup throws.
                a.recycle();
            }
        }
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.lftcamera_focusview_show);
        // Hidden until the first focus.
        setVisibility(View.GONE);
    }

    /**
     * Shows the focusing image centred on point (screen coordinates).
     */
    public void startFocus(Point point) {
        mHandler.removeCallbacks(mHide);
        setImageResource(mFocusImg);
        setVisibility(View.VISIBLE);
        // A view that was GONE has not been laid out and reports 0, so the drawable's own size
        // stands in.
        int w = getWidth() > 0 ? getWidth() : getDrawableWidth();
        int h = getHeight() > 0 ? getHeight() : getDrawableHeight();
        int[] origin = new int[2];
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationOnScreen(origin);
        }
        // The point is in screen coordinates while setX and setY are relative to the parent, so
        // the parent's screen origin is subtracted. Example: a parent at (0, 200), a point at
        // (500, 800) and a size of 100 x 100 give x 450 and y 550.
        setX(point.x - origin[0] - w / 2f);
        setY(point.y - origin[1] - h / 2f);
        startAnimation(mAnimation);
    }

    public void onFocusSuccess() {
        showResult(mFocusSucceedImg);
    }

    public void onFocusFailed() {
        showResult(mFocusFailedImg);
    }

    /** Hides the view at once. */
    public void setDone() {
        mHandler.removeCallbacks(mHide);
        clearAnimation();
        setVisibility(View.GONE);
    }

    private void showResult(int resId) {
        setImageResource(resId);
        // A second result within that second restarts the one-second wait.
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, HIDE_DELAY_MS);
    }

    private int getDrawableWidth() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    private int getDrawableHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }
}
