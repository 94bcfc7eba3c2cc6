/*
 * Exposes VodPlayView to JavaScript as "RCTVodPlayView". The url prop only stores the address, and
 * the start command passes the stored url to the Tencent player. Both the stop command and view
 * drop stop the player and destroy the video view. The command names and IDs match
 * PlayerViewManager's, so JavaScript can send the same commands to both players.
 */
package com.evlevan.galio.com.rnModule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class VodPlayViewManager extends SimpleViewManager<VodPlayView>
{
    private static final String START = "start";
    private static final int START_ID = 1;
    private static final String STOP = "stop";
    private static final int STOP_ID = 2;
    private static final String PAUSE = "pause";
    private static final int PAUSE_ID = 3;
    private static final String RESUME = "resume";
    private static final int RESUME_ID = 4;
    private static final String SEEK = "seek";
    private static final int SEEK_ID = 5;
    @NonNull
    @Override
    protected VodPlayView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new VodPlayView(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "RCTVodPlayView";
    }

    @ReactProp(name = "url")
    public void setVideoPath(VodPlayView vodplayView, String url) {
        // Only stores the url, so changing it during playback takes effect at the next start
        // command.
        vodplayView.url = url;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put(START, START_ID);
        map.put(STOP, STOP_ID);
        map.put(PAUSE, PAUSE_ID);
        map.put(RESUME, RESUME_ID);
        map.put(SEEK, SEEK_ID);
        return map;
    }

    @Override
    public void receiveCommand(@NonNull final VodPlayView vodPlayView, int commandType, @Nullable ReadableArray args) {
        switch (commandType) {
            case START_ID:
                // If the url prop has not arrived yet, vodPlayView.url is still null when the
                // start command reaches the player.
                vodPlayView.txVodPlayer.startPlay(vodPlayView.url);
                break;
            case STOP_ID:
                vodPlayView.txVodPlayer.stopPlay(true);
                // Runs after stopPlay, so playback has stopped before the video view is destroyed.
                vodPlayView.txCloudVideoView.onDestroy();
                break;
            case PAUSE_ID:
                vodPlayView.txVodPlayer.pause();
                break;
            case RESUME_ID:
                break;
            case SEEK_ID:

                break;
        }
    }

    @Override
    public void onDropViewInstance(@NonNull VodPlayView vodPlayView) {
        // Does the same teardown as the stop command, so a removed view leaves no player running.
        vodPlayView.txVodPlayer.stopPlay(true);
        vodPlayView.txCloudVideoView.onDestroy();
    }
}
