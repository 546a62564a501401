/*
 * A two-button confirmation dialog whose content text can be set. Both buttons dismiss it by
 * default, and the constructor widens its window to 90% of the screen width.
 */
package com.renrevex.androidlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevex.androidlib.R;

public class DXHDlg extends Dialog {
    private TextView mTextViewSure;
    private TextView mTextViewContent;

    public DXHDlg(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.daoxuehaolib_dxhdlg);
        mTextViewSure = (TextView) findViewById(R.id.daoxuehaolib_dxhdlg_btnsure);
        mTextViewContent = (TextView) findViewById(R.id.daoxuehaolib_dxhdlg_txtcontent);
        mTextViewSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DXHDlg.this.dismiss();
            }
        });
        TextView mTextViewCancle = (TextView) findViewById(R.id.daoxuehaolib_dxhdlg_btncancle);
        mTextViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DXHDlg.this.dismiss();
            }
        });


        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度为屏幕宽度的 90%
        int w = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives 972 px, and the cast drops any fraction.
        lp.width = (int) (w * 0.9);
        window.setAttributes(lp);
    }


    public void setContent(String content) {
        // Null, empty or blank text keeps whatever the layout shows.
        if (content != null && content.trim().length() > 0) {
            mTextViewContent.setText(content);
        }
    }

    public void setOnSureClick(View.OnClickListener l) {
        // Replaces the dismissing listener, so a new listener must dismiss the dialog itself if it
        // should close.
        mTextViewSure.setOnClickListener(l);
    }
}
