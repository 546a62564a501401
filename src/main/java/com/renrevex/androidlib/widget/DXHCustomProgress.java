/*
 * Builds a modal progress dialog with a spinner and an optional message. The static show factory
 * inflates the layout, hides or fills the message, blocks dismissal by outside touches, and
 * centres the window with a light dim. It returns the dialog without displaying it, so the caller
 * still calls show() on it. The spinner animation starts whenever the window gains or loses focus.
 */
package com.renrevex.androidlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevex.androidlib.R;

public class DXHCustomProgress extends
        Dialog {
    public DXHCustomProgress(Context context) {
        super(context);
    }

    public DXHCustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public static DXHCustomProgress show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        DXHCustomProgress dialog = new DXHCustomProgress(context, R.style.Custom_Progress);

        dialog.setTitle("");
        dialog.setContentView(R.layout.daoxuehaolib_progress_custom);
        // A null or empty message hides the text view, and setMessage can make it visible again
        // later.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCanceledOnTouchOutside(false);
        // 按返回键是否取消
        dialog.setCancelable(cancelable);
        // 监听返回键
        dialog.setOnCancelListener(cancelListener);

        // 设置居中
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // 设置背景层透明度
        lp.dimAmount = 0.2f;
        // The gravity and dim values written into the attributes take effect through this call.
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The spinner's background must be an AnimationDrawable or this cast throws; it is started
        // here, once the window exists, rather than when the dialog is built.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    /**
     * Null or empty text leaves the current message and its visibility unchanged.
     */
    public void setMessage(CharSequence strMessage) {
        if (strMessage != null && strMessage.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(strMessage);
            txt.invalidate();
        }
    }
}
