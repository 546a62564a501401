/*
 * Holds a list of names and a selected index. getView builds one centered TextView per row in code
 * and colors the row at mCurrentItem green and the rest dark. refreshData swaps the list and
 * setCurrentItem moves the selection, and both redraw through notifyDataSetChanged.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetix.xue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SpinerPopWindow下拉列表的适配器，每行一个名称，当前选中的一行用绿色显示。
 */
public class SpinerAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mList;
    /**
     * Starts at 0, so the first row is highlighted before any selection. It is not reset when the
     * list changes.
     */
    private int mCurrentItem = 0;

    public SpinerAdapter(Context context, List<String> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount never dereferences null.
        mList = list == null ? new ArrayList<String>() : list;
    }

    /**
     * 换成list显示。调用者常把构造时传入的同一个列表改完再传进来，所以这里直接引用，不复制。
     */
    public void refreshData(List<String> list) {
        mList = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    /**
     * 记下选中的位置；位置有效时把对应名称显示到view上。
     */
    public void setCurrentItem(int position, TextView view) {
        // Negative positions are ignored entirely. A position past the end is still stored but
        // sets no text: position 5 with three names highlights no row.
        if (position < 0) {
            return;
        }
        mCurrentItem = position;
        if (view != null && position < mList.size()) {
            view.setText(mList.get(position));
        }
        notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is always a TextView created below, so the cast holds. A new view gets 12dp
        // padding converted to pixels for the screen density and 15sp text.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        tv.setText(mList.get(position));
        tv.setTextColor(ContextCompat.getColor(mContext,
                position == mCurrentItem ? R.color.main_green : R.color.text_dark));
        return tv;
    }
}
