/*
 * Popup listing the four entries of TIMES as full-width rows separated by 1-pixel lines; the
 * tapped row's index into TIMES goes to the listener. Everything is built in the constructor. The
 * window fills the width, wraps its height, takes focus and can be dismissed by outside touches.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetix.xue.R;

/**
 * 错题本的时间筛选窗口，选项依次为"近30天"、"今天"、"昨天"、"近7天"，
 * 点击后回调选项的位置（从0开始）。
 */
public class PopWinForMyErrorTime extends PopupWindow {

    /**
     * The order here defines the callback positions: 0 is the first entry and 3 the last.
     */
    private static final String[] TIMES = {"近30天", "今天", "昨天", "近7天"};

    public PopWinForMyErrorTime(Context context, final onItemClicked listener) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TIMES.length; i++) {
            // Copied into a final local so each click listener keeps its own row index.
            final int position = i;
            TextView tv = new TextView(context);
            tv.setText(TIMES[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            // Side padding is double the vertical one: 24dp left and right, 12dp above and below.
            tv.setPadding(padding * 2, padding, padding * 2, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes rows inert.
                    if (listener != null) {
                        listener.onChooseTimeClicked(position);
                    }
                }
            });
            content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Separators go only between rows, so four rows get three lines.
            if (i < TIMES.length - 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#EEEEEE"));
                content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public interface onItemClicked {
        void onChooseTimeClicked(int i);
    }
}
