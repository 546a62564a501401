/*
 * Subclass of ViewPagerIndicator whose only change is calling setShowLine(false) during
 * construction, so both constructors produce an indicator with its line turned off.
 */
package com.symetix.xue.comm.view.viewpager.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.symetix.xue.comm.view.ViewPagerIndicator;

/**
 * 没有底部指示线的标题指示器，只用标题颜色标出当前页。
 */
public class ViewPagerIndicatorNoLine extends ViewPagerIndicator {

    public ViewPagerIndicatorNoLine(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorNoLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowLine(false);
    }
}
