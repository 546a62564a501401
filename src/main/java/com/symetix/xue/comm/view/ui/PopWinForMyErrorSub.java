/*
 * Popup holding a four-column GridView of subject names; a tapped cell's position is reported to
 * the listener given at construction. The grid, its spacing, its adapter and the window settings
 * are all set up in the constructor, and NameAdapter reads straight from the names list. The
 * window is full width, wraps its content height, takes focus and can be dismissed by touches
 * outside it.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetix.xue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本的科目选择窗口：科目名称排成四列的网格，点击后回调该科目的位置。
 */
public class PopWinForMyErrorSub extends PopupWindow {

    private static final int COLUMNS = 4;

    private final Context mContext;
    private final List<String> mNames;
    private final OnGridItemClicked mListener;

    public PopWinForMyErrorSub(Context context, List<String> names, OnGridItemClicked listener) {
        super(context);
        mContext = context;
        // A null list becomes an empty one so getCount and getItem never see null; a non-null list
        // is kept by reference, not copied.
        mNames = names == null ? new ArrayList<String>() : names;
        mListener = listener;

        // The same 12dp value serves as cell spacing and as grid padding.
        int padding = dp(12);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(padding);
        grid.setVerticalSpacing(padding);
        grid.setPadding(padding, padding, padding, padding);
        // A transparent selector hides the default press highlight, leaving each cell's own border
        // as its only outline.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new NameAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener taps do nothing; position is the index into the names list.
                if (mListener != null) {
                    mListener.onItemClickedListtener(position);
                }
            }
        });

        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, with a background drawable set, so a touch outside or
        // the back key closes the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Converts dp to pixels through TypedValue, truncating the fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private class NameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one; styling happens only when a cell is
            // created, and only the text changes per position.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark));
                tv.setPadding(0, dp(8), 0, dp(8));
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(dp(4));
                // A 1-pixel light grey border with 4dp rounded corners outlines each name.
                bg.setStroke(1, Color.parseColor("#DDDDDD"));
                tv.setBackground(bg);
            }
            tv.setText(mNames.get(position));
            return tv;
        }
    }

    public interface OnGridItemClicked {
        void onItemClickedListtener(int position);
    }
}
