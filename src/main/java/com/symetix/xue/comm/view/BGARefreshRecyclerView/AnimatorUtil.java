/*
 * Runs one shared animation that shrinks or grows a view while fading it, with the same short
 * duration and interpolator in both directions. The caller's listener is passed to the animator,
 * so the caller can react when the animation starts, ends or is cancelled.
 */
package com.symetix.xue.comm.view.BGARefreshRecyclerView;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

/**
 * 缩放显示/隐藏的动画。
 */
public class AnimatorUtil {

    private static final long DURATION = 200;

    private AnimatorUtil() {
    }

    /** 从0放大到原大小显示 */
    public static void scaleShow(View view, ViewPropertyAnimatorListener listener) {
        // The view is made visible first so the grow can be seen; it animates from whatever scale
        // and alpha it has at that moment.
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION)
                .setInterpolator(new FastOutSlowInInterpolator()).setListener(listener).start();
    }

    /** 缩小到0隐藏，动画结束后View的可见性由listener或调用者处理 */
    public static void scaleHide(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view).scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION)
                .setInterpolator(new FastOutSlowInInterpolator()).setListener(listener).start();
    }
}
