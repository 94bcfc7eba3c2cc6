// Stand-in for Umeng's MobclickAgent: no analytics service here; counts page resumes and pauses.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumeCount;
    private static int pauseCount;

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    public static synchronized int getResumeCount() {
        return resumeCount;
    }

    public static synchronized int getPauseCount() {
        return pauseCount;
    }
}
