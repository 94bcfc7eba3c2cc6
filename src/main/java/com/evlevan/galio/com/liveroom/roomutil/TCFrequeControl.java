/*
 * Sliding-window limiter over a deque of accepted trigger times. Before init, count is 0, so every
 * call is refused.
 */
package com.evlevan.galio.com.liveroom.roomutil;

import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Allows at most count triggers within any window of the given number of seconds.
 */
public class TCFrequeControl {
    private final ArrayDeque<Long> mTimes = new ArrayDeque<>();
    private int mCount;
    private long mWindowMs;

    public void init(int count, int seconds) {
        mCount = count;
        mWindowMs = seconds * 1000L;
        mTimes.clear();
    }

    public boolean canTrigger() {
        long now = SystemClock.elapsedRealtime();
        // Drops times at least one window old. For example, with count 3 and 10 s, calls at 0, 1
        // and 2 s pass, 5 s fails and 10 s passes.
        while (!mTimes.isEmpty() && now - mTimes.peekFirst() >= mWindowMs) {
            mTimes.pollFirst();
        }
        if (mTimes.size() >= mCount) return false;
        mTimes.addLast(now);
        return true;
    }
}
