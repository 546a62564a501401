/*
 * A SuperVideoPlayer variant that sets the controller's page type to EXPAND as soon as the base
 * constructor has run.
 */
package com.symetix.xue.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 独立播放页（MyMediaPlayerActivity）用的播放器。与SuperVideoPlayer相同，
 * 只是一开始就处于全屏页面状态。
 */
public class SuperVideoPlayerForMedia extends SuperVideoPlayer {

    public SuperVideoPlayerForMedia(Context context) {
        this(context, null);
    }

    public SuperVideoPlayerForMedia(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super(...), so it replaces any page type the base constructor may have
        // chosen. The one-argument constructor reaches it too.
        setPageType(MediaController.PageType.EXPAND);
    }
}
