// Stand-in for React Native's ReactInstanceManager: no JS engine runs; it builds the packages' modules and view managers into a context and reads the bundle file.
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application mApplication;
    private final String mJSBundleFile;
    private final List<ReactPackage> mPackages;
    private final boolean mUseDeveloperSupport;
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private LifecycleState mLifecycleState;
    private ReactApplicationContext mReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;
    private String mBundleText;

    private final DevSupportManager mDevSupportManager = new DevSupportManager() {
        @Override
        public void handleReloadJS() {
            mBundleText = readBundle();
        }

        @Override
        public void showDevOptionsDialog() {
            if (mUseDeveloperSupport && mCurrentActivity != null) {
                new AlertDialog.Builder(mCurrentActivity)
                        .setItems(new String[]{"Reload"}, (dialog, which) -> handleReloadJS())
                        .show();
            }
        }
    };

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mApplication = builder.mApplication;
        mJSBundleFile = builder.mJSBundleFile;
        mPackages = new ArrayList<>(builder.mPackages);
        mUseDeveloperSupport = builder.mUseDeveloperSupport;
        mLifecycleState = builder.mInitialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /**
     * Only the first call builds the context and later root views are not tracked; React Native
     * keeps every attached root view.
     */
    public void attachRootView(ReactRootView rootView) {
        if (mReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.addNativeModule(module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        mBundleText = readBundle();
        mReactContext = context;
    }

    private String readBundle() {
        if (mJSBundleFile == null || !new File(mJSBundleFile).isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(mJSBundleFile).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public String getLoadedBundleText() {
        return mBundleText;
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public void showDevOptionsDialog() {
        mDevSupportManager.showDevOptionsDialog();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        mCurrentActivity = activity;
        mBackBtnHandler = handler;
        mLifecycleState = LifecycleState.RESUMED;
        if (mReactContext != null) {
            mReactContext.onHostResume(activity);
        }
    }

    /**
     * Ignores the activity and tells the context nothing, unlike React Native, which checks it is
     * the current activity and pauses the context.
     */
    public void onHostPause(Activity activity) {
        mBackBtnHandler = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mReactContext != null) {
                mReactContext.onHostDestroy();
            }
        }
    }

    /**
     * Always runs the default back action; React Native sends the back press to JS first when a
     * context exists.
     */
    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mReactContext != null) {
            mReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mReactContext != null) {
            mReactContext.onNewIntent(intent);
        }
    }

    /**
     * Does nothing, unlike React Native, which passes focus changes to the context.
     */
    public void onWindowFocusChange(boolean hasFocus) {
    }
}
