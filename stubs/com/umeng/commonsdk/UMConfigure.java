// Stand-in for Umeng's UMConfigure: no analytics service here; keeps the settings it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;
    private static String appKey;
    private static String channel;
    private static String pushSecret;
    private static int deviceType;
    private static boolean logEnabled;

    public static void init(Context context, String key, String channelName, int type, String secret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
