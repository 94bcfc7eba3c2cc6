package com.evlevan.galio.com.rnModule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evlevan.galio.com.updater.RNHotUpdateFileUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.File;

/**
 * Image picker module exposed to JS as ZZImagePicker; picked images are kept in a cache folder
 * that clearCache empties.
 */
public class ZZImagePicker extends ReactContextBaseJavaModule {
    private static final String CACHE_DIR = "ZZImagePicker";

    public ZZImagePicker(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // JS finds the module by this name, so renaming it breaks the JS side.
        return "ZZImagePicker";
    }

    /**
     * Static, so it can run without a module instance. A missing folder is ignored, and the folder
     * itself is removed too.
     */
    public static void clearCache(Context context) {
        RNHotUpdateFileUtils.deleteDirs(new File(context.getCacheDir(), CACHE_DIR).getPath());
    }
}
