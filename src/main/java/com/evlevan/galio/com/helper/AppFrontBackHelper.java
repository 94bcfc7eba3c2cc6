/*
 * Counts started-minus-stopped activities in one counter shared by a lifecycle callback registered
 * on the application, and calls the listener only on the zero-to-one and one-to-zero changes.
 */
package com.evlevan.galio.com.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (first started activity) and goes to the back (last one
 * stopped).
 */
public class AppFrontBackHelper {

    /**
     * Lifecycle callbacks arrive on the main thread, so this plain counter is only touched there;
     * when one activity opens another, the new one starts before the old one stops, so the count
     * goes to 2 and back to 1 and no onBack fires.
     */
    private int activityStartCount = 0;

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    /**
     * Call once per instance: a second registration makes every start add 2, so the count skips 1
     * and onFront would not fire.
     */
    public void register(Application application, OnAppStatusListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
                if (activityStartCount == 1) {
                    listener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                if (activityStartCount == 0) {
                    listener.onBack();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
