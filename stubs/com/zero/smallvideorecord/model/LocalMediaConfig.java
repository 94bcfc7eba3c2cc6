// Stand-in for smallvideorecord's compression settings: keeps what the builder is given.
package com.zero.smallvideorecord.model;

public class LocalMediaConfig {
    private final String videoPath;
    /**
     * Kept but never read: only the path is exposed, so thumbnail time, bitrate mode and frame
     * rate change nothing, unlike the library's encoder.
     */
    private final int captureThumbnailsTime;
    private final BaseMediaBitrateConfig compressMode;
    private final int framerate;

    private LocalMediaConfig(Buidler b) {
        videoPath = b.videoPath;
        captureThumbnailsTime = b.captureThumbnailsTime;
        compressMode = b.compressMode;
        framerate = b.framerate;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime;
        private BaseMediaBitrateConfig compressMode;
        private int framerate;

        public Buidler setVideoPath(String path) {
            videoPath = path;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(BaseMediaBitrateConfig mode) {
            compressMode = mode;
            return this;
        }

        public Buidler setFramerate(int rate) {
            framerate = rate;
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
