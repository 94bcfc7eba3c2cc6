// Stand-in for Tencent LiteAV's TXLivePlayer: no decoder runs here; keeps the url and the view and reports play begin.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private ITXLivePlayListener listener;
    private String url;
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public TXCloudVideoView getPlayerView() {
        return view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) return -1;
        this.url = url;
        final int current = ++session;
        // Posts play begin on the main thread for any non-empty url, with no stream opened; the
        // real player sends it only once video actually starts.
        handler.post(() -> {
            if (current == session && listener != null) listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        session++;
        return 0;
    }

    public boolean isPlaying() {
        return url != null;
    }

    public String getUrl() {
        return url;
    }
}
