/*
 * A centered dialog with a content text and a confirm area, created through the static factory.
 * The factory inflates and scales the layout, shows the dialog, and sizes its window to 80% of the
 * screen width and 40% of its height. It also wires the confirm area to whatever
 * OnDialogClickListener is set later. Callers then set the message and listener on the returned
 * dialog, which is already visible.
 */
package com.symetix.xue.comm.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.interf.OnDialogClickListener;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 公用的二维码返回结果提示框
 */

public class CommenQrStatusDialog extends Dialog
{

    private Context mContext;
    /**
     * These fields belong to each dialog instance.
     */
    private CommenQrStatusDialog mDialog;
    private LinearLayout mLLConfirm;
    private OnDialogClickListener mListener;
    private OnDialogClickListener listener;
    private TextView mTvContent;
    private ImageView mIVClose;

    public CommenQrStatusDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    public static CommenQrStatusDialog creatRemindDialog(Context context)
    {
        // This local variable shadows the mDialog field. The click handler reads the listener from
        // this instance on each tap, so a listener set after creation is still used.
        final CommenQrStatusDialog mDialog = new CommenQrStatusDialog(context, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_qr_status_dialog, null);
        AutoUtils.auto(dialogView);
        mDialog.setContentView(dialogView);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Shown before the window attributes are changed, so the sizing below applies to a window
        // that is already visible.
        mDialog.show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // On a 1920 by 1080 screen this gives a window 768 px high and 864 px wide; the casts drop
        // any fraction.
        lp.height = (int) (display.getHeight() * .4);                //高度设置为屏幕的0.4
        lp.width = (int) (display.getWidth() * .8);                   //宽度设置为屏幕的0.8
        // Centers the dialog; setAttributes on the next line applies the changed size to the
        // window.
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(lp);
        mDialog.mLLConfirm = (LinearLayout) dialogView.findViewById(R.id.ll_confirm);
        mDialog.mTvContent = (TextView) dialogView.findViewById(R.id.dialog_content);
        mDialog.mLLConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A tap does nothing until setOnDialogClickListener has been called, and the
                // dialog is not dismissed here.
                if (mDialog.mListener != null)
                {
                    mDialog.mListener.doConfirm();
                }
            }
        });

        return mDialog;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener)
    {
        // Sets the listener for this dialog only.
        this.mListener = listener;
    }

    /**
     * 设置提示语
     *
     * @param content
     */
    public void setContentText(String content)
    {
        // Writes into this dialog's own text view.
        mTvContent.setText(content);
    }
}
