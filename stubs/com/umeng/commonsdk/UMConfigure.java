// Stand-in for Umeng's UMConfigure: no analytics service here; keeps the app key and push secret it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String pushSecret;

    public static void init(Context context, String key, String channelName, int type, String secret) {
        appKey = key;
        pushSecret = secret;
    }

    /**
     * Ignored here; Umeng turns its logcat output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
