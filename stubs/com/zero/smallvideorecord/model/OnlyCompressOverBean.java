// Stand-in for smallvideorecord's compression result.
package com.zero.smallvideorecord.model;

public class OnlyCompressOverBean {
    private final String videoPath;

    public OnlyCompressOverBean(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
