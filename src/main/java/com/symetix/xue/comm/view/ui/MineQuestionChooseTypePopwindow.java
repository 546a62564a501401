/*
 * Offers two sort orders for the question list, recent or by time, in a full-width popup built
 * from the same layout as the course popups. The choice is stored through SPUtil as a boolean
 * under the key "mine_queestion_choose_type", which none of the course popups use, with true
 * meaning recent. The constructor inflates the layout, lets initStatus mark the stored choice and
 * wires both option rows to onClick. Each tap resets the labels, marks the tapped option, saves
 * it, calls the listener when present and dismisses. Releasing a touch above pop_layout also
 * dismisses.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.interf.onChooseTypeClickListener;

/**
 * 类 名：MineQuestionChooseTypePopwindow
 * 描 述：个人中心答疑中心选择排序方式popwindow
 */
public class MineQuestionChooseTypePopwindow extends PopupWindow implements View.OnClickListener {
    /**
     * Can be null; every use is guarded by a null check.
     */
    private onChooseTypeClickListener mOnChooseTypeClickListener;
    private Context mContext;
    private final Resources mResources;
    /**
     * Icon and label pairs: the chosen option's icon is visible and its label is main_green, the
     * other icon is invisible.
     */
    private final ImageView mRecentLearnIv;
    private final ImageView mOrderByTimeIv;
    private final TextView mRecentLearnTv;
    private final TextView mOrderByTimeTv;
    private final LinearLayout llRecentLearn;
    private final LinearLayout llOrderByTime;

    public MineQuestionChooseTypePopwindow(Context context, onChooseTypeClickListener onChooseTypeClickListener) {
        super(context);
        mContext = context;
        mResources = context.getResources();
        mOnChooseTypeClickListener = onChooseTypeClickListener;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mPopwindow = inflater.inflate(R.layout.mine_class_choose_type_item, null);
        llRecentLearn = (LinearLayout) mPopwindow.findViewById(R.id.recent_learn);
        llOrderByTime = (LinearLayout)mPopwindow.findViewById(R.id.order_by_time);
        mRecentLearnIv = (ImageView)mPopwindow.findViewById(R.id.recent_learn_iv);
        mOrderByTimeIv = (ImageView)mPopwindow.findViewById(R.id.order_by_time_iv);
        mRecentLearnTv = (TextView) mPopwindow.findViewById(R.id.recent_learn_tv);
        mOrderByTimeTv = (TextView) mPopwindow.findViewById(R.id.order_by_time_tv);
        // Runs during construction, before any show call, so the stored choice is marked from the
        // first display.
        initStatus();

        llOrderByTime.setOnClickListener(this);
        llRecentLearn.setOnClickListener(this);

        //设置popwindow的布局文件
        this.setContentView(mPopwindow);
        //设置popwindow的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popwindow的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popwindow弹出后获得焦点
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.whilt)));
        // 点击弹窗以外的空白区域，收回
        mPopwindow.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in the content view's coordinates. With pop_layout's top at 300,
                // lifting at y 120 dismisses, while lifting at y 450 leaves the popup open.
                int height = mPopwindow.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // The listener must return true for ACTION_DOWN to receive the ACTION_UP that
                // follows, so it returns true for all events.
                return true;
            }
        });
    }


    /**
     * Reads the stored flag and writes the same value straight back, so the key is explicitly set
     * afterwards. A false result selects by-time.
     */
    private void initStatus() {
        boolean isRecent = SPUtil.getBoolean(mContext, "mine_queestion_choose_type");

        if (isRecent) {
            mRecentLearnIv.setVisibility(View.VISIBLE);
            mOrderByTimeIv.setVisibility(View.INVISIBLE);
            mRecentLearnTv.setTextColor(mResources.getColor(R.color.main_green));
            SPUtil.put(mContext, "mine_queestion_choose_type", true);
        } else {
            mOrderByTimeIv.setVisibility(View.VISIBLE);
            mRecentLearnIv.setVisibility(View.INVISIBLE);
            mOrderByTimeTv.setTextColor(mResources.getColor(R.color.main_green));
            SPUtil.put(mContext, "mine_queestion_choose_type", false);
        }
    }

    @Override
    public void onClick(View v) {
        // Both labels go back to text_dark first, so only the tapped one turns green.
        resetColor();
        switch (v.getId()) {
            case R.id.order_by_time:
                mOrderByTimeIv.setVisibility(View.VISIBLE);
                mRecentLearnIv.setVisibility(View.INVISIBLE);
                mOrderByTimeTv.setTextColor(mResources.getColor(R.color.main_green));
                // Saving false records by-time before the listener is told and the popup closes.
                SPUtil.put(mContext, "mine_queestion_choose_type", false);
                if (mOnChooseTypeClickListener != null) {
                    mOnChooseTypeClickListener.onOrderByTimeClick();
                }
                dismiss();
                break;
            case R.id.recent_learn:
                mRecentLearnIv.setVisibility(View.VISIBLE);
                mOrderByTimeIv.setVisibility(View.INVISIBLE);
                mRecentLearnTv.setTextColor(mResources.getColor(R.color.main_green));
                // Saving true records recent, which initStatus reads the next time this popup is
                // built.
                SPUtil.put(mContext, "mine_queestion_choose_type", true);
                if (mOnChooseTypeClickListener != null) {
                    mOnChooseTypeClickListener.onRecentClick();
                }
                dismiss();
                break;
            // Other view ids leave only the label reset in effect.
            default:
                break;
        }
    }

    /**
     * Resets label colors only; each click branch sets the icon visibility itself.
     */
    private void resetColor() {
        mRecentLearnTv.setTextColor(mResources.getColor(R.color.text_dark));
        mOrderByTimeTv.setTextColor(mResources.getColor(R.color.text_dark));
    }
}
