/*
 * Modal loading dialog showing a spinner above the text 加载中... on a rounded, translucent black
 * panel, all built in the constructor. requestWindowFeature comes before setContentView, as Dialog
 * requires. Touches outside do not close it, while the default cancelable setting leaves the back
 * key working.
 */
package com.symetix.xue.comm.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时显示的加载框：半透明圆角底板上一个转圈和"加载中..."。
 * 返回键可以关闭，点击外部不关闭。
 */
public class ProgressView extends Dialog {

    public ProgressView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp converted with truncation; the text sits half that distance below the spinner.
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B3000000"));
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);

        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("加载中...");
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, padding / 2, 0, 0);
        content.addView(message);

        setContentView(content);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background and the dim leaves only the rounded panel visible,
            // without darkening the screen behind.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }
}
