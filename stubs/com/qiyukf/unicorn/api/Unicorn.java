// Stand-in for Qiyu's Unicorn: no customer-service server; keeps the app key and user, and opens a plain service screen.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class Unicorn {
    private static String appKey;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String key, YSFOptions opts, UnicornImageLoader loader) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        appKey = key;
        return true;
    }

    public static boolean isInit() {
        return appKey != null;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra(ServiceActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceActivity.EXTRA_USER_ID, userInfo == null ? null : userInfo.userId);
        if (source != null) {
            intent.putExtra(ServiceActivity.EXTRA_SOURCE_TITLE, source.title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void logout() {
        userInfo = null;
    }
}
