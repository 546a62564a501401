/*
 * Confirmation dialog with a title and confirm and cancel buttons. The texts are fixed at
 * construction and written to the views in onCreate, which also sizes the window relative to the
 * screen. Button clicks are forwarded to the listener, which is read at click time, so it can be
 * set any time before the user taps.
 */
package com.symetix.xue.comm.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.interf.OnDialogClickListener;
import com.zhy.autolayout.utils.AutoUtils;

public class ShoppingCartDeleteDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnDialogClickListener listener;
    private String title;//标题
    private String confirmButtonText;//确定
    private String cacelButtonText;//取消
    public ShoppingCartDeleteDialog(Context context) {
        // Default title and button labels; the context is also assigned by the delegated
        // constructor.
        this(context, "确认要删除本课程吗","确认","取消");
        this.context = context;

    }
    public ShoppingCartDeleteDialog(Context context, String title, String confirmButtonText, String cacelButtonText) {
        super(context, R.style.ShoppingCartDeleteDialog);
        this.context=context;
        this.title=title;
        this.confirmButtonText=confirmButtonText;
        this.cacelButtonText=cacelButtonText;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's own layout params are dropped; the window
        // size set below decides the dialog's size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_shopping_cart_delete_dialog, null);
        AutoUtils.auto(rootView);
        setContentView(rootView);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
        TextView confirmButton = (TextView) rootView.findViewById(R.id.confirm);
        TextView cacelButton= (TextView) rootView.findViewById(R.id.cancel);
        cacelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleTextView.setText(title);
        confirmButton.setText(confirmButtonText);
        cacelButton.setText(cacelButtonText);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        // On a 1080x1920 display this gives a 345-pixel height (1920 * 0.18 = 345.6, truncated),
        // and the next line gives a 702-pixel width.
        lp.height = (int) (d.getHeight() * 0.18); // 高度设置为屏幕的0.18
        lp.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; closing it is left to the listener, and with no
        // listener a tap does nothing.
        switch (v.getId()) {
            case R.id.confirm:
                if (listener != null)
                    listener.doConfirm();
                break;
            case R.id.cancel:
                if (listener != null){
                    listener.doCancel();

                }
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
