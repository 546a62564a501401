/*
 * Shows a hint dialog with an upload button and a crop button, sized to 80% of the display width
 * and 90% of its height and not closed by touches outside it. Both buttons dismiss the dialog
 * through one shared click listener. The upload button then also forwards the click to the
 * optional listener given to setOnUploadClickListener. When the dialog is shown, a hand image
 * slides diagonally for 1.5 s. When the slide ends, it is cleared and restarted 100 ms later
 * through a handler, so it loops. The context must be an Activity, because onCreate casts it to
 * read the display size.
 */
package com.renrevex.camarelibs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevex.camarelibs.R;

public class CropHintDialog extends Dialog {
    /**
     * Kept for the cast in onCreate; a context that is not an Activity fails there with a
     * ClassCastException.
     */
    private Context mContext = null;

    private ImageView mIVHand = null;

    /**
     * Assigned in onCreate, so the click handlers that dismiss through it rely on onCreate having
     * run.
     */
    private Dialog mDialog = null;

    public CropHintDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CropHintDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = this;
        setContentView(R.layout.lftcamare_corperhint_dialog);
        mIVHand = findViewById(R.id.iv_hand);
        TextView tvUpload = findViewById(R.id.btn_upload);
        tvUpload.setOnClickListener(mOnClickListener);
        TextView tvCrop = findViewById(R.id.btn_crop);
        tvCrop.setOnClickListener(mOnClickListener);

        Display currentDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Example: a 1080x1920 display gives a width of 864 and a height of 1728; the int cast
        // drops any fraction.
        layoutParams.height = (int) (currentDisplay.getHeight() * 0.9);//设定高度
        layoutParams.width = (int) (currentDisplay.getWidth() * 0.8);//设定宽度
        dialogWindow.setAttributes(layoutParams);

        // The slide starts on show rather than in onCreate, so it begins once the dialog is
        // displayed.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadHandAnimation();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
    }


    private View.OnClickListener mUploadClickListener = null;

    public void setOnUploadClickListener(View.OnClickListener listener) {
        this.mUploadClickListener = listener;
    }

    /**
     * Both buttons share this listener, and it picks the action by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_upload) {
                mDialog.dismiss();
                // The outer listener is read at click time, so it may be set before or after
                // onCreate; null means upload only closes the dialog.
                if (mUploadClickListener != null) {
                    mUploadClickListener.onClick(v);
                }
            } else if (id == R.id.btn_crop) {
                mDialog.dismiss();
                return;
            }
        }
    };

    private void loadHandAnimation() {
        // Clearing first detaches any running slide before a new one is attached. The new slide
        // moves from offset (0,0) to (50,50) pixels.
        mIVHand.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, 50, 0, 50);
        animation.setDuration(1500);
        animation.setAnimationListener(mTransAnimationListener);
        mIVHand.setAnimation(animation);
    }

    private Animation.AnimationListener mTransAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIVHand.clearAnimation();
            // Each ending schedules the next slide after a 100 ms pause, which keeps the loop
            // going while the dialog exists.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    loadHandAnimation();
                }
            }, 100);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private void loadAlphaHandAnimation() {
        // Fades the hand from opaque to transparent over 500 ms. Its end listener restarts the
        // slide at once, with no delay.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.f);
        aa.setDuration(500);
        aa.setAnimationListener(mAlphAnimationListener);
        mIVHand.setAnimation(aa);
    }


    private Animation.AnimationListener mAlphAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIVHand.clearAnimation();
            loadHandAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Bound to the looper of the thread that builds the dialog; here it only delays restarting the
     * slide.
     */
    private Handler mHandler = new Handler() {
    };
}
