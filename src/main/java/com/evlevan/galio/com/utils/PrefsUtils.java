/*
 * Reads and writes string and boolean entries in one private SharedPreferences file, opened
 * through the application context so that any Context passed in reaches the same file. Each call
 * looks the preferences up again, and no instance is cached here.
 */
package com.evlevan.galio.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, one SharedPreferences file shared by native code and JS.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "galio_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded. pueBoolean below
        // uses apply() instead, which returns at once and writes in the background.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void pueBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean removeKey(Context context, String key) {
        return prefs(context).edit().remove(key).commit();
    }
}
