package com.evlevan.galio.com.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetAppVersionUtils {

    /**
     * The installed version name, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Returns "" rather than null on failure, but versionName itself can still be null
            // when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
