// Stand-in for React Native's DoubleTapReloadRecognizer: true when R is pressed twice within 200 ms.
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class DoubleTapReloadRecognizer {
    private static final long DOUBLE_TAP_DELAY = 200;
    private long mLastR = Long.MIN_VALUE / 2;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = now - mLastR <= DOUBLE_TAP_DELAY;
        mLastR = doubleTap ? Long.MIN_VALUE / 2 : now;
        return doubleTap;
    }
}
