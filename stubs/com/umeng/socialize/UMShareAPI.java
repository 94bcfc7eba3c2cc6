// Stand-in for Umeng's UMShareAPI: no sign-in service; checks the platform app is installed, opens it and completes from its result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int AUTH_REQUEST_CODE = 10200;
    private static UMShareAPI instance;
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        if (context == null || platform == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(activity, platform);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!isInstalled(activity, platform)) {
            listener.onError(platform, 0, new Throwable("platform app not installed: " + platform));
            return;
        }
        // Unlike Umeng, no OAuth request is made: the platform app's launch screen opens, and
        // extras it returns with RESULT_OK become the user info, with action always 0.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(platform.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(platform.getPackageName());
        }
        try {
            activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
        } catch (Exception e) {
            listener.onError(platform, 0, e);
            return;
        }
        pendingPlatform = platform;
        pendingListener = listener;
        listener.onStart(platform);
    }

    /** Completes a pending sign-in: RESULT_OK with data gives its extras as the user info, anything else cancels. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMAuthListener listener = pendingListener;
        if (requestCode != AUTH_REQUEST_CODE || listener == null) {
            return;
        }
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Map<String, String> info = new HashMap<>();
            for (String key : data.getExtras().keySet()) {
                info.put(key, String.valueOf(data.getExtras().get(key)));
            }
            listener.onComplete(pendingPlatform, 0, info);
        } else {
            listener.onCancel(pendingPlatform, 0);
        }
    }
}
