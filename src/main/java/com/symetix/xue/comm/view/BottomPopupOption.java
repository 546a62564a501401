/*
 * Builds a bottom menu in code each time showPopupWindow runs. It is a vertical LinearLayout with
 * one TextView per string from setItemText, then a separate cancel row, wrapped in a focusable
 * PopupWindow shown at the bottom of the activity window. While the menu is open the activity
 * window's alpha is lowered, and the dismiss listener restores it, so the cancel row, an outside
 * touch and dismiss() all undo the dimming. setItemText and setItemClickListener must be called
 * before showPopupWindow, since the rows are built from the values held at that moment.
 */
package com.symetix.xue.comm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetix.xue.R;

/**
 * 从屏幕底部弹出的选项菜单（如"拍照"、"从相册选择"），最下面是"取消"。
 * 选项的位置按setItemText的参数顺序从0开始回调。
 */
public class BottomPopupOption {

    private final Context mContext;
    /**
     * Never null, because setItemText turns null into an empty array; the popup then shows only
     * the cancel row.
     */
    private String[] mItems = new String[0];
    private onPopupWindowItemClickListener mItemClickListener;
    /**
     * Replaced on each showPopupWindow call, so dismiss acts only on the latest window.
     */
    private PopupWindow mPopupWindow;

    public BottomPopupOption(Context context) {
        mContext = context;
    }

    public void setItemText(String... items) {
        mItems = items == null ? new String[0] : items;
    }

    public void setItemClickListener(onPopupWindowItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void showPopupWindow() {
        // An Activity is needed to reach the window used for dimming and as the anchor; with any
        // other Context nothing is shown.
        if (!(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#F0F0F0"));
        for (int i = 0; i < mItems.length; i++) {
            // Copied into a final local so each click handler reports its own index; for example,
            // the second string gives 1.
            final int position = i;
            TextView item = createItem(mItems[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, a row click does not close the popup; the listener
                    // has to call dismiss itself.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 1-pixel gap lets the container background show through as a divider between rows.
            lp.bottomMargin = 1;
            content.addView(item, lp);
        }
        TextView cancel = createItem("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.topMargin = dp(8);
        content.addView(cancel, cancelLp);

        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the transparent background drawable, touches outside the content dismiss
        // the popup.
        mPopupWindow.setOutsideTouchable(true);
        // 弹出时背景变暗，关闭时恢复
        setWindowAlpha(activity, 0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark));
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(0, dp(14), 0, dp(14));
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }
}
