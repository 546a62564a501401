/*
 * Builds and shows a custom short toast centred on screen: a rounded translucent vertical box with
 * a larger title line and, only when content is non-empty, a smaller second line. Each call builds
 * a new layout and Toast. Toast2Show is a one-shot shortcut that creates a throwaway instance.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕中间两行文字的提示（标题加一行说明），例如"课程已加入购物车"/"请到购物车中查看"
 */
public class ToastUtils {

    private final Context mContext;

    private ToastUtils(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        mContext = context.getApplicationContext();
    }

    public static ToastUtils createToastConfig(Context context) {
        return new ToastUtils(context);
    }

    public void ToastShow(String title, String content) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Horizontal padding is twice the vertical: 32dp at the sides, 16dp at top and bottom.
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B3000000"));
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);
        layout.addView(line(title, 16));
        if (content != null && content.length() > 0) {
            layout.addView(line(content, 13));
        }
        Toast toast = new Toast(mContext);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void Toast2Show(Context context, String title, String content) {
        createToastConfig(context).ToastShow(title, content);
    }

    private TextView line(String text, int sp) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // The size is in sp, so it follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
