/*
 * Holds a video's name and its list of playback URLs. The list starts empty, so it is null only if
 * setVideoUrl is given null.
 */
package com.symetix.xue.media;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个视频：名称和它的播放地址列表（可有多种清晰度）。
 */
public class Video {

    private String videoName;
    private List<VideoUrl> videoUrl = new ArrayList<>();

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Returns the list itself, so a caller can add URLs to it directly.
     */
    public List<VideoUrl> getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(List<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
