/*
 * Two no-argument callbacks bracketing the animation, one fired at its start and one at its end.
 */
package com.symetix.xue.interf;

/**
 * 点赞（收藏）动画开始/结束回调
 */
public interface OnSmallBangClickListener {
    void onAnimationStart();

    void onAnimationEnd();
}
