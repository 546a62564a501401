/*
 * Wraps an array for a wheel, returning the text for each index and a fixed text size converted
 * once from sp to px with the given context's display metrics.
 */
package com.symetix.xue.comm.view.WheelView.WheelAdapter;

import android.content.Context;
import android.util.TypedValue;

/**
 * 以数组为数据的滚轮适配器，每一项显示元素的toString()。
 */
public class ArrayWheelAdapter<T> {

    /** 默认文字大小（sp） */
    private static final int DEFAULT_TEXT_SIZE = 16;

    private final T[] items;
    private final float textSize;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
                context.getResources().getDisplayMetrics());
    }

    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements give empty text instead of throwing.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

    /** 文字大小，单位px */
    public float getTextSize() {
        return textSize;
    }
}
