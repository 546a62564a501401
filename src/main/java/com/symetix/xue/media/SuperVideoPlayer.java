/*
 * Combines a VideoView, a loading spinner and a MediaController overlay into one player.
 * loadAndPlay sets the source, and onPrepared seeks to the saved position and starts playback.
 * While playing, a 500ms task on a main-thread Handler keeps refreshing the controller's progress.
 * A separate hide task removes the controller 3 seconds after the last show, seek or play, and
 * only while playing with auto-hide on. Controller actions arrive through mMediaControl, and
 * page-level actions are passed on to VideoPlayCallbackImpl.
 */
package com.symetix.xue.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.List;

/**
 * 课程视频播放器：VideoView上叠加MediaController控制层和加载转圈。
 * 点击画面显示/隐藏控制层；setAutoHideController(true)时播放中控制层3秒后自动隐藏。
 * 全屏切换、播放完成、返回和投屏通过VideoPlayCallbackImpl交给页面处理。
 */
public class SuperVideoPlayer extends RelativeLayout {

    private static final long PROGRESS_INTERVAL = 500;
    private static final long AUTO_HIDE_DELAY = 3000;

    private final VideoView mSuperVideoView;
    private final MediaController mMediaController;
    private final ProgressBar mLoadingView;
    /**
     * Bound to the main looper, so both runnables touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoPlayCallbackImpl mVideoPlayCallback;
    private MediaController.PageType mPageType = MediaController.PageType.SHRINK;
    private boolean mAutoHideController = true;
    /** 准备完成后要跳到的位置（毫秒） */
    private int mSeekWhenPrepared;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mSuperVideoView.isPlaying()) {
                // Reschedules itself only while playing, so the loop stops by itself on pause or
                // completion. While playing it refreshes every 500ms.
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            // Both checks are made when the task fires, so a controller shown after pause,
            // completion or error stays visible.
            if (mAutoHideController && mSuperVideoView.isPlaying()) {
                mMediaController.setVisibility(GONE);
            }
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        mSuperVideoView = new VideoView(context);
        LayoutParams videoLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLp.addRule(CENTER_IN_PARENT);
        // Add order sets the drawing order: the video at the bottom, then the spinner, then the
        // controller on top.
        addView(mSuperVideoView, videoLp);

        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(CENTER_IN_PARENT);
        addView(mLoadingView, loadingLp);

        mMediaController = new MediaController(context);
        addView(mMediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Field initializers run before the constructor body, so mMediaControl is already set here
        // even though it is declared below.
        mMediaController.setMediaControl(mMediaControl);
        mMediaController.setPageType(mPageType);

        mSuperVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingView.setVisibility(GONE);
                if (mSeekWhenPrepared > 0) {
                    mSuperVideoView.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                // startPlay returns early when the player is not VISIBLE, so a prepared video can
                // sit loaded but unstarted.
                startPlay();
            }
        });
        mSuperVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopUpdates();
                mMediaController.setPlayState(false);
                // Refreshes once more after stopping the loop so the bar shows the final position.
                updateProgress();
                showController();
                if (mVideoPlayCallback != null) {
                    mVideoPlayCallback.onPlayFinish();
                }
            }
        });
        mSuperVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopUpdates();
                mLoadingView.setVisibility(GONE);
                mMediaController.setPlayState(false);
                showController();
                Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });
    }

    private final MediaController.MediaControlImpl mMediaControl = new MediaController.MediaControlImpl() {
        @Override
        public void onPlayTurn() {
            if (mSuperVideoView.isPlaying()) {
                pausePlay(true);
            } else {
                startPlay();
            }
        }

        @Override
        public void onPageTurn() {
            if (mVideoPlayCallback != null) {
                mVideoPlayCallback.onSwitchPageType();
            }
        }

        @Override
        public void onSeekTo(int progress) {
            int duration = mSuperVideoView.getDuration();
            if (duration > 0) {
                // Converts the 0–SEEK_MAX value to milliseconds: a 600,000ms video at progress 250
                // seeks to 150,000. The long cast keeps the product from overflowing. Before
                // preparation the duration is not positive, and the seek is skipped.
                mSuperVideoView.seekTo((int) ((long) duration * progress / MediaController.SEEK_MAX));
                updateProgress();
            }
            // Restarts the hide countdown that onTouching cancelled when the drag began.
            scheduleHide();
        }

        @Override
        public void onTouching() {
            mHandler.removeCallbacks(mHideTask);
        }

        @Override
        public void onShadow() {
            if (mVideoPlayCallback != null) {
                mVideoPlayCallback.onShadow();
            }
        }

        @Override
        public void onBack() {
            if (mVideoPlayCallback != null) {
                mVideoPlayCallback.onFinish();
            }
        }
    };

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    public VideoView getSuperVideoView() {
        return mSuperVideoView;
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public void setShadowBtnVisible(int visibility) {
        mMediaController.setShadowBtnVisible(visibility);
    }

    public void setPageType(MediaController.PageType pageType) {
        mPageType = pageType;
        mMediaController.setPageType(pageType);
    }

    public MediaController.PageType getPageType() {
        return mPageType;
    }

    /**
     * true：播放中控制层几秒后自动隐藏；false：控制层一直显示。
     */
    public void setAutoHideController(boolean autoHide) {
        mAutoHideController = autoHide;
        // Shows the controller and reschedules or cancels the hide countdown under the new
        // setting.
        showController();
    }

    /**
     * 播放列表中第videoIndex个视频的第urlIndex个地址，从seekTime毫秒处开始。
     */
    public void loadMultipleVideo(List<Video> videos, int videoIndex, int urlIndex, int seekTime) {
        // Out-of-range or null input returns silently, leaving the current video and title
        // unchanged.
        if (videos == null || videoIndex < 0 || videoIndex >= videos.size()) {
            return;
        }
        Video video = videos.get(videoIndex);
        List<VideoUrl> urls = video.getVideoUrl();
        if (urls == null || urlIndex < 0 || urlIndex >= urls.size()) {
            return;
        }
        mMediaController.setTitle(video.getVideoName());
        loadAndPlay(urls.get(urlIndex), seekTime);
    }

    /**
     * 加载videoUrl并从seekTime毫秒处播放。没有地址时不做任何事；
     * 播放器没有显示时只加载，不开始播放。
     */
    public void loadAndPlay(VideoUrl videoUrl, int seekTime) {
        if (videoUrl == null || TextUtils.isEmpty(videoUrl.getFormatUrl())) {
            return;
        }
        // Stops the old progress loop and hide countdown before switching sources. Playback
        // restarts from onPrepared.
        stopUpdates();
        mSeekWhenPrepared = seekTime;
        // 在线视频需要缓冲，先显示加载中
        mLoadingView.setVisibility(videoUrl.isOnlineVideo() ? VISIBLE : GONE);
        mMediaController.setPlayState(false);
        mSuperVideoView.setVideoPath(videoUrl.getFormatUrl());
        showController();
    }

    private void startPlay() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        mSuperVideoView.start();
        mMediaController.setPlayState(true);
        // Removing the task before posting keeps a single progress loop even if startPlay runs
        // twice.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
        scheduleHide();
    }

    /**
     * 暂停播放。
     *
     * @param isShowController 是否同时显示控制层
     */
    public void pausePlay(boolean isShowController) {
        mSuperVideoView.pause();
        stopUpdates();
        mMediaController.setPlayState(false);
        // Runs after pause so the bar shows the exact paused position.
        updateProgress();
        if (isShowController) {
            showController();
        }
    }

    /** 停止播放并释放播放器 */
    public void close() {
        stopUpdates();
        mSuperVideoView.stopPlayback();
        mMediaController.setPlayState(false);
        mLoadingView.setVisibility(GONE);
    }

    private void stopUpdates() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.removeCallbacks(mHideTask);
    }

    private void updateProgress() {
        // Reads position, duration and buffer from the VideoView and lets MediaController map them
        // onto its scale.
        mMediaController.setProgress(mSuperVideoView.getCurrentPosition(), mSuperVideoView.getDuration(),
                mSuperVideoView.getBufferPercentage());
    }

    private void showController() {
        mMediaController.setVisibility(VISIBLE);
        // Every show restarts the 3-second countdown.
        scheduleHide();
    }

    private void scheduleHide() {
        // Removing the task first restarts the countdown instead of stacking delayed hides.
        mHandler.removeCallbacks(mHideTask);
        if (mAutoHideController) {
            mHandler.postDelayed(mHideTask, AUTO_HIDE_DELAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap hides only a visible controller when auto-hide is on. Otherwise it shows the
            // controller, so with auto-hide off it stays up.
            if (mMediaController.getVisibility() == VISIBLE && mAutoHideController) {
                mHandler.removeCallbacks(mHideTask);
                mMediaController.setVisibility(GONE);
            } else {
                showController();
            }
        }
        // Every event is consumed, including ACTION_DOWN, which is what lets this view receive the
        // ACTION_UP that follows.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending tasks so none run against a view that has left the window.
        stopUpdates();
        super.onDetachedFromWindow();
    }

    /** 播放器事件回调 */
    public interface VideoPlayCallbackImpl {
        /** 点击全屏/退出全屏 */
        void onSwitchPageType();

        /** 播放完成 */
        void onPlayFinish();

        /** 点击返回 */
        void onFinish();

        /** 点击投屏 */
        void onShadow();
    }
}
