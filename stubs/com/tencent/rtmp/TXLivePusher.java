// Stand-in for Tencent LiteAV's TXLivePusher: no camera or encoder runs here; keeps the preview view, the url and the push/pause state.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private String url;
    private boolean paused;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public TXCloudVideoView getPreviewView() {
        return previewView;
    }

    /**
     * Only records the url: unlike LiteAV, nothing is captured or sent to the server, so isPushing
     * turns true at once.
     */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        this.url = url;
        paused = false;
        return 0;
    }

    public void stopPusher() {
        url = null;
        paused = false;
    }

    public void pausePusher() {
        if (url != null) paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return url != null;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getUrl() {
        return url;
    }
}
