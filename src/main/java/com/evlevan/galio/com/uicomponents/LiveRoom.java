/*
 * Inflates live_room_layout into a RelativeLayout that holds a live room's settings (room ID,
 * direction, type, talk-disable flag) through plain accessors. While attached to a window it keeps
 * the device awake and changes the keyboard behaviour. On attach it sets the main activity's soft
 * input to hidden and pan, adds keep-screen-on and acquires a partial wake lock. On detach it
 * restores adjust-resize, clears keep-screen-on, runs the optional onDetached callback and then
 * releases the lock.
 */
package com.evlevan.galio.com.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evlevan.galio.com.MainActivity;
import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.R;

public class LiveRoom extends RelativeLayout {
    String roomID;
    int liveDirection;
    int liveType;
    boolean talkDisable = false;
    int showLevel;
    String thirdLineIDs;

    private PowerManager.WakeLock wakeLock;

    public boolean isTalkDisable() {
        return talkDisable;
    }

    public void setTalkDisable(boolean talkDisable) {
        this.talkDisable = talkDisable;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getLiveDirection() {
        return liveDirection;
    }

    public void setLiveDirection(int liveDirection) {
        this.liveDirection = liveDirection;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public LiveRoom(Context context) {
        super(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.live_room_layout, this);

    }

    /**
     * The posted pass reuses the view's current size as EXACTLY specs, so children are re-measured
     * and re-laid out without waiting for a parent traversal. Every call posts its own Runnable.
     */
    public void requestLayout() {
        super.requestLayout();
        // Force an immediate measure/layout pass so children added from native code get sized
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /**
     * Runs from onDetachedFromWindow after the window flags are reset and before the wake lock is
     * released.
     */
    interface onDetached {
        void onDetached();
    }

    onDetached onDetached;

    public LiveRoom.onDetached getOnDetached() {
        return onDetached;
    }

    public void setOnDetached(LiveRoom.onDetached onDetached) {
        this.onDetached = onDetached;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        MainApplication application = MainApplication.getApplication();
        MainActivity activity = (MainActivity) application.getMainActivity().get();

        // ADJUST_RESIZE is restored here because attach switched the window to ADJUST_PAN while
        // the room was shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The callback is optional, so nothing is called when setOnDetached was never used or was
        // given null.
        if (onDetached != null) {
            onDetached.onDetached();
        }

        // The field stays null when no PowerManager was returned at attach time, so release is
        // skipped.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MainApplication application = MainApplication.getApplication();
        MainActivity activity = (MainActivity) application.getMainActivity().get();


        // Hidden keeps the keyboard closed on entry, and pan shifts the window instead of resizing
        // it, so the room layout is not squeezed while the keyboard is open.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Keep-screen-on applies only to this window while it is visible; the wake lock below
        // keeps the CPU running separately.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        if (pm != null) {
            // PARTIAL_WAKE_LOCK keeps the CPU on while the screen may turn off. ON_AFTER_RELEASE
            // resets the user-activity timer on release, so the screen stays on a little longer
            // after detach. Each attach creates a new lock and replaces the field.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            wakeLock.acquire();
        }

    }

}
