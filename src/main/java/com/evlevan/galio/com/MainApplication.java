/*
 * Stores itself in a static field when created, so any code reaches the application through
 * getApplication, then chains the helper's init steps and ends with the front/back tracking and
 * push set-up.
 */
package com.evlevan.galio.com;

import android.app.Activity;
import android.app.Application;

import com.evlevan.galio.com.bean.InitData;
import com.evlevan.galio.com.helper.ApplicationHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

/**
 * Application entry: runs every init step of ApplicationHelper and keeps the state the screens
 * share (init data, WeChat API, the main activity).
 */
public class MainApplication extends Application {

    private static MainApplication application;
    public static IWXAPI mWxApi;
    public InitData initData;
    /**
     * Held weakly so a destroyed main activity can still be garbage collected; callers must check
     * get() for null before using it.
     */
    private WeakReference<Activity> mainActivity;

    public static MainApplication getApplication() {
        return application;
    }

    public WeakReference<Activity> getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(WeakReference<Activity> mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helper runs, so any init step that calls getApplication, as
        // EnvConfig.get does, already sees this instance rather than null.
        application = this;
        ApplicationHelper helper = ApplicationHelper.init(this)
                .initRN()
                .initUM()
                .initWeChat()
                .initBugly()
                .initNineGridView()
                .initQiYu()
                .initTXLive();
        helper.initFrontBack();
        helper.initUmengPushSDK();
    }
}
