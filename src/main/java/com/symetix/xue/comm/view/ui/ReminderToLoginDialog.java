package com.symetix.xue.comm.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.interf.OnDialogClickListener;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Login reminder dialog with cancel and confirm buttons. The dialog, title view and listener are
 * static, so every instance shares them. Each creatRemindDialog call replaces them, and setting
 * the listener on any instance changes it for all.
 */
public class ReminderToLoginDialog extends Dialog {

    private Context mContext;
    private static ReminderToLoginDialog mDialog;
    private static OnDialogClickListener listener;
    private static TextView mTvContent;

    public ReminderToLoginDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取带两个按钮提示登录的对话框
     *
     * @param context
     * @return
     */
    public static ReminderToLoginDialog creatRemindDialog(Context context) {
        mDialog = new ReminderToLoginDialog(context, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.reminder_to_login_dialog, null);
        AutoUtils.auto(view);
        mDialog.setContentView(view);
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView mTvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView mTvConfirm = (TextView) view.findViewById(R.id.confirm);
        mTvContent = (TextView) view.findViewById(R.id.title);
        //取消按钮被点击了的处理
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no listener, a click does nothing. This handler does not dismiss the
                // dialog.
                if (listener != null)
                    listener.doCancel();
            }
        });
        // 确定按钮被点击了的处理
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.doConfirm();
            }
        });
        return mDialog;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        listener = onDialogClickListener;
    }

    public void setContentText(String text){
        // Writes to the title of the most recently created dialog. It throws NullPointerException
        // if creatRemindDialog has never run.
        mTvContent.setText(text);
    }
}
