// Stand-in for SoLoader: no native libraries load on the JVM (the real one fails under Robolectric); init keeps the context.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static Context sContext;

    public static void init(Context context, boolean nativeExopackage) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
