/*
 * Measures every adapter row of a ListView and sets the list's layout height to their total plus
 * dividers and padding, so the list shows all its rows at once. Each row is built fresh through
 * adapter.getView, so the cost grows with the item count.
 */
package com.symetix.xue.comm.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView嵌在ScrollView中时，按所有子项的高度设置ListView的高度
 */
public class ListViewUtils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Once the list has been laid out, rows are measured no wider than the list. Before layout
        // the width is 0, so rows are measured unbounded and wrapping text may give wrong heights.
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Dividers sit only between rows, so n rows add n−1 dividers. For example, 3 rows of 50px
        // with 1px dividers and 8px top and bottom padding give 150+2+16 = 168.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
