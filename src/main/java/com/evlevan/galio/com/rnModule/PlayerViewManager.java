/*
 * Exposes a PlayerView that wraps a PLDroid video view to React Native as "RCTLivePlayView". Props
 * set the source, looping, rotation, mute and fit, and the start, stop, pause, resume and seek
 * commands drive playback. While a view plays, a Timer stored on that view emits a "VideoProgress"
 * device event once a second carrying position divided by duration as text, and completion emits
 * "1". Because the timer lives in the view's timer field, startTimer cancels any old one first,
 * and stop, pause, completion and view drop all cancel it.
 */
package com.evlevan.galio.com.rnModule;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pili.pldroid.player.PLOnCompletionListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerViewManager extends SimpleViewManager<PlayerView> {
    private static final  String TAG = "PlayerViewManager";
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

    //添加一个RN中的事件机制
    private ThemedReactContext reactContext;
    /**
     * A single field on the manager, shared by all views: completion sets it to true and a seek
     * sets it back to false.
     */
    private boolean playbackCompleted = false;

    @NonNull
    @Override
    protected PlayerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        PlayerView playerView = new PlayerView(reactContext);
        //添加视频播完时候的回调
        playerView.plVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                playbackCompleted = true;
                stopTimer(playerView);
                // 回调事件
                WritableMap params = Arguments.createMap();
                params.putString("progress", "1");
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("VideoProgress", params);
            }
        });
        return playerView;
    }

    @ReactProp(name = "url")
    public void setVideoPath(PlayerView playerView, String url) {
        playerView.plVideoView.setVideoPath(url);
    }

    @ReactProp(name = "loopPlay")
    public void setLoopPlay(PlayerView playerView, boolean looping){
        playerView.plVideoView.setLooping(looping);
    }

    @ReactProp(name = "fullScreen")
    public void setFullScreen(PlayerView playerView, boolean isfull){
        // True rotates the rendered picture to 270 degrees for landscape display, and false
        // restores the default orientation of 0.
        if (isfull){
            playerView.plVideoView.setDisplayOrientation(270);
        }else{
            playerView.plVideoView.setDisplayOrientation(0);
        }
    }

    @ReactProp(name = "mute")
    public void setMute(PlayerView playerView, boolean ismute){
        if(ismute){
            // The two arguments are the left and right channel volumes, so 0,0 silences both and
            // 1,1 restores full volume.
            playerView.plVideoView.setVolume(0,0);
        }else {
            playerView.plVideoView.setVolume(1,1);
        }
    }

    @ReactProp(name = "fitParent")
    public void setFitParent(PlayerView playerView, boolean isfit){
        // Remembered so that a later start command of this view uses aspect ratio 1 instead of 2.
        playerView.fitParent = isfit;
        // Only true changes the ratio right away; false leaves the current ratio in place until
        // the next start command sets it to 2.
        if(isfit) {
            playerView.plVideoView.setDisplayAspectRatio(1);
            playerView.requestLayout();
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript sends the command name, React Native resolves it through this map, and
        // receiveCommand switches on the resulting ID.
        Map<String, Integer> map = new HashMap<>();
        map.put(START, START_ID);
        map.put(STOP, STOP_ID);
        map.put(PAUSE, PAUSE_ID);
        map.put(RESUME, RESUME_ID);
        map.put(SEEK, SEEK_ID);
        return map;
    }

    @Override
    public void receiveCommand(@NonNull final PlayerView playerView, int commandType, @Nullable ReadableArray args) {
        switch (commandType) {
            case START_ID:
                // The timer is started before playback starts, and its first tick runs at delay 0,
                // so the first event may report the position from before playback began.
                startTimer(playerView);
                if (playerView.fitParent) {
                    playerView.plVideoView.setDisplayAspectRatio(1);
                }else {
                    playerView.plVideoView.setDisplayAspectRatio(2);
                }
                playerView.plVideoView.start();
                // The fit setting was just reapplied, so a layout pass is requested for the player
                // to be measured again.
                playerView.requestLayout();//使xml以新配置重新布局
                break;
            case STOP_ID:
                stopTimer(playerView);
                playerView.plVideoView.stopPlayback();
                break;
            case PAUSE_ID:
                stopTimer(playerView);
                playerView.plVideoView.pause();
                break;
            case RESUME_ID:
                startTimer(playerView);
                playerView.plVideoView.start();
                break;
            case SEEK_ID:
                // args must hold a number at index 0, which is a fraction of the duration; for
                // example, a duration of 120000 and a rate of 0.25 give seekTo(30000), with the
                // cast truncating any fraction.
                long duration = playerView.plVideoView.getDuration();
                double seekRate = args.getDouble(0);
                playerView.plVideoView.seekTo((long) (duration * seekRate));
                playbackCompleted = false;
                break;
        }
    }

    /**
     * 开启计时器，就是获取播放进度数据，然后进行RN中的事件回调通知
     * @param playerView
     */
    private void startTimer(final PlayerView playerView) {
        // Cancelling first means that repeated start or resume commands leave only one Timer
        // running for the view.
        stopTimer(playerView);
        playerView.timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the player is read and the event is
                // emitted on the UI thread instead.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "timerTask" + playerView.plVideoView.getDuration() + "  " + playerView.plVideoView.getCurrentPosition());

                        // 回调事件
                        WritableMap params = Arguments.createMap();
                        // Position 30000 and duration 120000 give 0.25, sent as "0.25". Before the
                        // duration is known (0), the double division gives NaN or Infinity, which
                        // is sent as that text.
                        double progs = playerView.plVideoView.getCurrentPosition() / (double)playerView.plVideoView.getDuration();
                        params.putString("progress", Double.toString(progs));
                        Log.d(TAG, "progress: "+progs);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("VideoProgress", params);
                    }
                });
            }
        };
        // Runs immediately, then every 1000 ms, until stopTimer cancels the timer.
        playerView.timer.schedule(mTimerTask, 0, 1000);
    }
    private void stopTimer(PlayerView playerView) {
        // The null check, followed by clearing the field, makes repeated calls harmless.
        if (playerView.timer != null) {
            playerView.timer.cancel();
            playerView.timer = null;
        }
    }

    @Override
    public void onDropViewInstance(@NonNull PlayerView playerView) {
        // Cancelling the timer here stops progress events for a view that React Native has
        // removed.
        stopTimer(playerView);
        playerView.plVideoView.stopPlayback();
    }


    @NonNull
    @Override
    public String getName() {
        return "RCTLivePlayView";
    }
}
