/*
 * Builds a centred dialog sized to 80% of the display, with agreement text and a close icon. Only
 * creatRemindDialog inflates the layout and assigns the close and content views, so dialogs from
 * the constructor alone have no views for setContentText. The dialog is shown before it is sized
 * and before its views are looked up, so it appears as soon as it is built. The close icon does
 * not dismiss the dialog itself. It only calls doCancel on the listener set through
 * setOnDialogClickListener.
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
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.interf.OnDialogClickListener;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The dialog's views and the close listener are held in instance fields. Each creatRemindDialog
 * call builds a new dialog, and the setters act on the dialog they are called on.
 */
public class UserAgreementDialog extends Dialog {
    private Context mContext;
    private UserAgreementDialog mDialog;
    private OnDialogClickListener listener;
    private ImageView mIVClose;
    private TextView mTvContent;
    private OnDialogClickListener mListener;

    public UserAgreementDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static UserAgreementDialog creatRemindDialog(Context mContext) {
        // The local is final so the click listener below can reach this dialog's fields.
        final UserAgreementDialog mDialog = new UserAgreementDialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_agreement_dialog, null);
        AutoUtils.auto(view);
        mDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The dialog is shown before the resize, and the size is then applied through
        // setAttributes.
        mDialog.show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Sizes come from the default display in pixels. For example, 1080 by 1920 gives a dialog
        // 864 wide and 1536 high, with the fraction dropped by the int cast.
        lp.height = (int) (display.getHeight() * 0.8); //设置Dialog高度
        lp.width = (int) (display.getWidth() * 0.8); //设置Dialog宽度
        // lp is the object getAttributes returns, so this gravity is also applied by the
        // setAttributes call below.
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(lp);

        mDialog.mIVClose = (ImageView) view.findViewById(R.id.agreement_iv);
        mDialog.mIVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after creation. Without
                // one, tapping the icon does nothing.
                if (mDialog.mListener != null) {
                    mDialog.mListener.doCancel();
                }
            }
        });
        mDialog.mTvContent = (TextView) view.findViewById(R.id.tv_use_agreement);
        return mDialog;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Needs the content view from creatRemindDialog and can be called after the dialog is already
     * showing.
     */
    public void setContentText(String content){
        mTvContent.setText(content);
    }

}
