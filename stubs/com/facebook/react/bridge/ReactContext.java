// Stand-in for React Native's ReactContext: module registry, activity listeners, current activity, and JS modules that record what is sent to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private static class State {
        final List<NativeModule> modules = new CopyOnWriteArrayList<>();
        final List<ActivityEventListener> listeners = new CopyOnWriteArrayList<>();
        final List<Object[]> emitted = Collections.synchronizedList(new ArrayList<>());
        WeakReference<Activity> activity;
    }

    private final State mState;

    public ReactContext(Context base) {
        super(base);
        mState = new State();
    }

    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        mState = shared.mState;
    }

    /**
     * Returns emitters that only record each event in the shared emitted list instead of sending
     * it to JS, and any other interface throws, where React Native builds a proxy for it.
     */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                    (eventName, data) -> mState.emitted.add(new Object[]{eventName, data});
            return (T) emitter;
        }
        if (jsInterface == RCTEventEmitter.class) {
            RCTEventEmitter emitter =
                    (targetTag, eventName, event) -> mState.emitted.add(new Object[]{eventName, event, targetTag});
            return (T) emitter;
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    public List<Object[]> getEmitted() {
        return mState.emitted;
    }

    public void addNativeModule(NativeModule module) {
        mState.modules.add(module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mState.modules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mState.listeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return mState.activity == null ? null : mState.activity.get();
    }

    public void onHostResume(Activity activity) {
        mState.activity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mState.activity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mState.listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mState.listeners) {
            listener.onNewIntent(intent);
        }
    }
}
