/*
 * Shows a titleless hint dialog with one confirm button, sized to 80% of the display width and 90%
 * of its height and not closed by outside touches. The button's handler is created on the first
 * show. It dismisses the dialog and then forwards the click to the optional listener from
 * setOnSureClickListener. The context must be an Activity for the display lookup in onCreate.
 */
package com.renrevex.camarelibs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevex.camarelibs.R;

public class PhotoHintDialog extends Dialog {
    private Context mContext = null;
    
    private Dialog mDialog = null;
    
    public PhotoHintDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public PhotoHintDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = this;
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.lftcamare_photohint_dialog);

        Display currentDisplay = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // With a 720x1280 display this yields a height of 1152 and a width of 576.
        layoutParams.height = (int) (currentDisplay.getHeight() * 0.9);//设定高度
        layoutParams.width = (int) (currentDisplay.getWidth() * 0.8);//设定宽度
        dialogWindow.setAttributes(layoutParams);
        
        mDialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {
                // The null check wires the button only on the first show; later shows keep the
                // listener already attached.
                if (mInnerSureClickListener == null) {
                    mInnerSureClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            // The click is forwarded after dismissing, and only if a listener was
                            // set.
                            if (mOuterSureClickListener != null) {
                                mOuterSureClickListener.onClick(v);
                            }
                        }
                    };
                    TextView tvSure = findViewById(R.id.btn_photo_sure);
                    tvSure.setOnClickListener(mInnerSureClickListener);
                }
            }
        });
        
        mDialog.setCanceledOnTouchOutside(false);
    }
    
    private View.OnClickListener mOuterSureClickListener = null;
    private View.OnClickListener mInnerSureClickListener = null;

    public void setOnSureClickListener(View.OnClickListener listener) {
        this.mOuterSureClickListener = listener;
    }



}
