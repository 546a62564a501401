/*
 * Plain data holder for one playback source: a format name, a URL or file path, and an online
 * flag.
 */
package com.symetix.xue.media;

/**
 * 视频的一个播放地址：清晰度名称、地址（网络URL或本地文件路径）以及是否在线视频。
 */
public class VideoUrl {

    private String formatName;
    private String formatUrl;
    /**
     * Defaults to false, so a VideoUrl counts as a local source until setIsOnlineVideo(true) is
     * called.
     */
    private boolean isOnlineVideo;

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatUrl() {
        return formatUrl;
    }

    public void setFormatUrl(String formatUrl) {
        this.formatUrl = formatUrl;
    }

    public boolean isOnlineVideo() {
        return isOnlineVideo;
    }

    public void setIsOnlineVideo(boolean isOnlineVideo) {
        this.isOnlineVideo = isOnlineVideo;
    }
}
