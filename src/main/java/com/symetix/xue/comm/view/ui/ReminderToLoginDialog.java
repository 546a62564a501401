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
 * Login reminder dialog with cancel and confirm buttons. The title view and listener belong to
 * each instance. Each creatRemindDialog call builds a new dialog, and setting the listener on an
 * instance changes it for that instance only.
 */
public class ReminderToLoginDialog extends Dialog {

    private Context mContext;
    private ReminderToLoginDialog mDialog;
    private OnDialogClickListener listener;
    private TextView mTvContent;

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
        final ReminderToLoginDialog mDialog = new ReminderToLoginDialog(context, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.reminder_to_login_dialog, null);
        AutoUtils.auto(view);
        mDialog.setContentView(view);
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView mTvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView mTvConfirm = (TextView) view.findViewById(R.id.confirm);
        mDialog.mTvContent = (TextView) view.findViewById(R.id.title);
        //取消按钮被点击了的处理
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no listener, a click does nothing. This handler does not dismiss the
                // dialog.
                if (mDialog.listener != null)
                    mDialog.listener.doCancel();
            }
        });
        // 确定按钮被点击了的处理
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDialog.listener != null)
                    mDialog.listener.doConfirm();
            }
        });
        return mDialog;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        listener = onDialogClickListener;
    }

    public void setContentText(String text){
        // Writes to the title of this dialog. It throws NullPointerException if this dialog was
        // not built by creatRemindDialog.
        mTvContent.setText(text);
    }
}
