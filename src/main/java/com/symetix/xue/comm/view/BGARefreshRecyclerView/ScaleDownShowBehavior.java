/*
 * Shows or hides a floating button from the nested vertical scrolls inside a CoordinatorLayout.
 * Each scroll step is checked against the button's visibility, the scroll direction and, when a
 * list was given through setRecyclerViewForTOP, whether that list can still scroll up. Hiding goes
 * through hide, whose listener sets isAnimatingOut so that repeated scroll events don't restart
 * the shrink, and it makes the view INVISIBLE at the end. Showing calls AnimatorUtil.scaleShow
 * directly. from looks up the behavior on a view's layout params, or installs one there.
 */
package com.symetix.xue.comm.view.BGARefreshRecyclerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * "回到顶部"按钮的CoordinatorLayout行为：列表向下翻（内容上移）时缩小隐藏，
 * 往回翻时放大显示；setRecyclerViewForTOP给出的列表已经在顶部时隐藏。
 */
public class ScaleDownShowBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * True only between the start and the end or cancel of the hide animation, so onNestedScroll
     * does not start a second hide.
     */
    private boolean isAnimatingOut = false;
    private RecyclerView mRecyclerView;

    public ScaleDownShowBehavior() {
        super();
    }

    public ScaleDownShowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取出view的ScaleDownShowBehavior；布局里没有指定时给它装上一个。
     * view必须是CoordinatorLayout的直接子View。
     */
    public static ScaleDownShowBehavior from(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior behavior = lp.getBehavior();
        // Any other behavior already set on the view is replaced, not wrapped.
        if (!(behavior instanceof ScaleDownShowBehavior)) {
            behavior = new ScaleDownShowBehavior();
            lp.setBehavior(behavior);
        }
        return (ScaleDownShowBehavior) behavior;
    }

    /** 用来判断是否已经滚到顶部的列表 */
    public void setRecyclerViewForTOP(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    private boolean isAtTop() {
        // Without a list this is always false, so hiding and showing then depend only on the
        // scroll direction. canScrollVertically(-1) being false means the list cannot move further
        // up.
        return mRecyclerView != null && !mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical scrolls are followed; returning false for the others means onNestedScroll
        // is not called for them.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        boolean visible = child.getVisibility() == View.VISIBLE;
        // Hides while scrolling down (dyConsumed > 0) or whenever the list is at the top, and
        // shows only on an upward scroll away from the top, so the button stays hidden at the top.
        // A view that is still visible because it is mid-hide is skipped through isAnimatingOut.
        if (visible && !isAnimatingOut && (dyConsumed > 0 || isAtTop())) {
            hide(child);
        } else if (!visible && dyConsumed < 0 && !isAtTop()) {
            AnimatorUtil.scaleShow(child, null);
        }
    }

    private void hide(View child) {
        AnimatorUtil.scaleHide(child, new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                isAnimatingOut = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                isAnimatingOut = false;
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {
                // Visibility stays VISIBLE after a cancel, so the next scroll that qualifies can
                // start a new hide.
                isAnimatingOut = false;
            }
        });
    }
}
