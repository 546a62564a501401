/*
 * Builds the player's control overlay in code: a top bar and a bottom bar placed over the video by
 * FrameLayout gravity. It only displays state and forwards input. Button clicks and seek gestures
 * go to the MediaControlImpl set by the player, which pushes state back through setPlayState,
 * setProgress, setTitle and setPageType. Positions are exchanged as a 0–SEEK_MAX scale on the seek
 * bar and as milliseconds in the time labels. Clicks are ignored until a MediaControlImpl is set.
 */
package com.symetix.xue.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放器的控制层：顶部是返回和标题，底部是播放/暂停、当前时间、进度条、总时长、
 * 投屏和全屏切换。按钮操作通过MediaControlImpl交给播放器处理。
 */
public class MediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** 全屏(EXPAND)或小屏(SHRINK) */
    public enum PageType {
        EXPAND, SHRINK
    }

    /** 进度条的刻度数 */
    static final int SEEK_MAX = 1000;

    private final LinearLayout mTopView;
    private final TextView mBackBtn;
    private final TextView mTitleTv;
    private final ImageView mPlayBtn;
    private final TextView mCurrentTimeTv;
    private final TextView mTotalTimeTv;
    private final SeekBar mSeekBar;
    private final TextView mShadowBtn;
    private final TextView mExpandBtn;
    private MediaControlImpl mMediaControl;
    /**
     * True while the user drags the thumb. setProgress then leaves the primary progress alone so
     * playback updates do not pull the thumb away from the finger.
     */
    private boolean mTracking;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(8);

        mTopView = new LinearLayout(context);
        mTopView.setOrientation(LinearLayout.HORIZONTAL);
        mTopView.setGravity(Gravity.CENTER_VERTICAL);
        mTopView.setBackgroundColor(Color.parseColor("#80000000"));
        mTopView.setPadding(padding, padding, padding, padding);
        mBackBtn = createTextButton("返回");
        mTitleTv = createText();
        mTitleTv.setSingleLine(true);
        mTopView.addView(mBackBtn);
        // The title takes all the width left after the back button.
        mTopView.addView(mTitleTv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.parseColor("#80000000"));
        bottom.setPadding(padding, 0, padding, 0);
        mPlayBtn = new ImageView(context);
        mPlayBtn.setPadding(padding, padding, padding, padding);
        mPlayBtn.setOnClickListener(this);
        mCurrentTimeTv = createText();
        mTotalTimeTv = createText();
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(SEEK_MAX);
        mSeekBar.setOnSeekBarChangeListener(this);
        mShadowBtn = createTextButton("投屏");
        mExpandBtn = createTextButton("全屏");
        bottom.addView(mPlayBtn);
        bottom.addView(mCurrentTimeTv);
        // The seek bar takes all the width left between the time labels and the buttons.
        bottom.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(mTotalTimeTv);
        bottom.addView(mShadowBtn);
        bottom.addView(mExpandBtn);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Starts with the play icon and 00:00 times before any player state arrives.
        setPlayState(false);
        setProgress(0, 0, 0);
    }

    private TextView createText() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setPadding(dp(4), 0, dp(4), 0);
        return tv;
    }

    private TextView createTextButton(String text) {
        TextView tv = createText();
        tv.setText(text);
        // Replaces createText's padding with an even 8dp, which enlarges the tappable area.
        tv.setPadding(dp(8), dp(8), dp(8), dp(8));
        tv.setOnClickListener(this);
        return tv;
    }

    private int dp(int value) {
        // The cast truncates: 8dp at density 1.5 is exactly 12px, but 5dp at 1.5 becomes 7.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    void setMediaControl(MediaControlImpl mediaControl) {
        mMediaControl = mediaControl;
    }

    /** 顶部的返回/标题栏 */
    public View getTopViewController() {
        return mTopView;
    }

    public void setShadowBtnVisible(int visibility) {
        mShadowBtn.setVisibility(visibility);
    }

    void setTitle(String title) {
        mTitleTv.setText(title == null ? "" : title);
    }

    void setPageType(PageType pageType) {
        mExpandBtn.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }

    void setPlayState(boolean playing) {
        mPlayBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * @param position      当前位置（毫秒）
     * @param duration      总时长（毫秒）
     * @param bufferPercent 缓冲百分比
     */
    void setProgress(int position, int duration, int bufferPercent) {
        if (!mTracking) {
            // The long cast keeps position*1000 from overflowing an int once the position passes
            // about 35 minutes. 90,000 of 360,000 ms gives 250. A zero or negative duration shows
            // 0.
            mSeekBar.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
        }
        // The buffer percentage maps onto the same scale: 40 gives 400.
        mSeekBar.setSecondaryProgress(bufferPercent * SEEK_MAX / 100);
        mCurrentTimeTv.setText(formatTime(position));
        mTotalTimeTv.setText(formatTime(duration));
    }

    /** 毫秒转成"分:秒"，超过一小时为"时:分:秒" */
    static String formatTime(int ms) {
        // Negative input is clamped to 0. 65,000 gives 01:05, and 3,725,000 is 3725s, giving
        // 1:02:05 with an unpadded hour. Locale.US keeps the digits ASCII.
        int totalSeconds = Math.max(0, ms) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onClick(View v) {
        if (mMediaControl == null) {
            return;
        }
        // Buttons are told apart by identity, and any other view is ignored.
        if (v == mPlayBtn) {
            mMediaControl.onPlayTurn();
        } else if (v == mExpandBtn) {
            mMediaControl.onPageTurn();
        } else if (v == mShadowBtn) {
            mMediaControl.onShadow();
        } else if (v == mBackBtn) {
            mMediaControl.onBack();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
        if (mMediaControl != null) {
            mMediaControl.onTouching();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        if (mMediaControl != null) {
            // Passes the raw 0–SEEK_MAX value; the player converts it to milliseconds.
            mMediaControl.onSeekTo(seekBar.getProgress());
        }
    }

    /** 控制层的操作，由播放器实现 */
    interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        /** @param progress 0~SEEK_MAX */
        void onSeekTo(int progress);

        /** 正在拖动进度条，控制层不要自动隐藏 */
        void onTouching();

        void onShadow();

        void onBack();
    }
}
