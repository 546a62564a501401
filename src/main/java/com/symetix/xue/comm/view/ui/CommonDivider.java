/*
 * Spaces RecyclerView items for linear or grid layouts and paints the gaps. getItemOffsets splits
 * the gap between columns across the items of a row, so each item gives up roughly the same total
 * up to integer rounding. It also adds a full gap before every line except the first. onDraw fills
 * the space between each child's decorated bounds and its own edges with the paint colour. Any
 * layout manager other than GridLayoutManager counts as a single span.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通用分割线，线性列表和网格都可以用。
 * 网格：列与列之间、行与行之间都留出dividerSize的间隔（按orientation方向排列），间隔涂成dividerColor；
 * 线性列表：相邻两项之间留出间隔。
 */
public class CommonDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    /**
     * @param orientation 列表方向，LinearLayoutManager.VERTICAL(1)或HORIZONTAL(0)
     * @param dividerSize 间隔大小，单位px
     * @param dividerColor 间隔颜色
     */
    public CommonDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        mOrientation = orientation;
        mSize = dividerSize;
        mPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Reset first because outRect is reused across items; items without an adapter position
        // get no offset.
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spanCount;
        // 同一行的各项平分列间隔，使每项宽度一致
        int before = column * mSize / spanCount;
        // With spanCount 3 and mSize 9, column 0 gets 0 and 6, column 1 gets 3 and 3, and column 2
        // gets 6 and 0. Every item gives up 6 pixels, and each gap between neighbours adds up to
        // 9.
        int after = mSize - (column + 1) * mSize / spanCount;
        // Positions below spanCount form the leading line and get no gap before them.
        boolean firstLine = position < spanCount;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.left = before;
            outRect.right = after;
            outRect.top = firstLine ? 0 : mSize;
        } else {
            outRect.top = before;
            outRect.bottom = after;
            outRect.left = firstLine ? 0 : mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills the child's rectangle grown by its offsets and margins; the four strips below
            // cover the area between those bounds and the child's own edges.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // 画出项目四周留出的间隔
            c.drawRect(mBounds.left, mBounds.top, mBounds.right, child.getTop(), mPaint);
            c.drawRect(mBounds.left, child.getBottom(), mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(mBounds.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), mBounds.right, child.getBottom(), mPaint);
        }
    }
}
