/*
 * An ExpandableListView that always measures its height to fit all its visible rows instead of the
 * height its parent offers; width measuring is unchanged.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class ExpandableListViewForScollView extends ExpandableListView {
    public ExpandableListViewForScollView(Context context) {
        super(context);
    }

    public ExpandableListViewForScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListViewForScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部内容展开测量
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
