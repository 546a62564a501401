/*
 * A CardView whose children get AutoFrameLayout layout parameters read from their XML attributes.
 * Just before each measure pass it asks AutoLayoutHelper to adjust those children.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoCardView extends CardView
{



    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);


    public AutoCardView(Context context)
    {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning AutoFrameLayout.LayoutParams means child XML attributes are parsed by that class,
     * so the helper can act on them during measuring.
     */
    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Skipped in the layout editor preview; on a device the children are adjusted before the
        // superclass measures them.
        if (!isInEditMode())
        {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
