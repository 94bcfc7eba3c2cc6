/*
 * Builds the absolute paths used for bundle download, unpacking, copying, merging and storage.
 * Every local path joins the external storage root, "/Android/data/", this app's package name and
 * a fixed subfolder. The paths are computed once when the class first loads. Folder constants end
 * in "/" so that file names can be appended directly. Two asset-scheme paths point inside the
 * packaged app, and one remote URL names the archive to fetch.
 */
package com.evlevan.galio.com.updater;

import android.os.Environment;

import com.evlevan.galio.com.MainApplication;

public class FilePaths {
    /**
     * Root for every local path below; it and PACKAGE_NAME must stay declared above them, because
     * static fields initialize in textual order.
     */
    public static final String FILE_SAVE_LOCAL = Environment.getExternalStorageDirectory().toString();
    /**
     * Read at class load, so MainApplication.getApplication() must already return the app; if it
     * returned null, class initialization would fail.
     */
    private static final String PACKAGE_NAME = MainApplication.getApplication().getPackageName();


    /**
     * Not final, so code can reassign it at runtime, and readers see whatever value was last
     * stored.
     */
    public static String JS_BUNDLE_REMOTE_URL = "https://up.update-server.example/assets.zip";
    public static final String JS_BUNDLE_PATH = "assets://index.android.bundle";
    public static final String MJ_JS_BUNDLE_PATH = "assets://mj/index.android.bundle";

    /**
     * Example: for package name a.b, JS_PATCH_LOCAL_PATH resolves to <external
     * root>/Android/data/a.b/files/bundle/zip/bundle.zip.
     */
    public static final String JS_PATCH_LOCAL_FOLDER_ZIP = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/files/bundle/zip/";
    public static final String JS_PATCH_LOCAL_FOLDER_BUNDLE = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/files/bundle/";
    public static final String JS_PATCH_LOCAL_PATH = JS_PATCH_LOCAL_FOLDER_ZIP + "bundle.zip";

    /**
     * Extraction folder; the ".pat" and ".meta" paths below name files placed directly inside it.
     */
    public static final String JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/files/bundle/zipuncompress/";
    public static final String ZIPUNCOMPRESS_ASSETS = JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS + "assets";
    public static final String ZIPUNCOMPRESS_JS_BUNDLE_PAT_PATH = JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS + "index.android.bundle.pat";
    public static final String ZIPUNCOMPRESS_JS_BUNDLE_META_PATH = JS_PATCH_LOCAL_FOLDER_ZIPUNCOMPRESS + "index.android.bundle.meta";

    public static final String JS_PATCH_LOCAL_FOLDER_ASSERTS = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/files/bundle/copy/";
    public static final String ASSERTS_ASSERTS_ZIP_PATH = JS_PATCH_LOCAL_FOLDER_ASSERTS + "bundle.zip";
    public static final String ASSERTS_BUNDLE_ZIP_PATH = JS_PATCH_LOCAL_FOLDER_ASSERTS + "bundle.zip";
    public static final String ASSERTS_JS_BUNDLE_PATH = JS_PATCH_LOCAL_FOLDER_ASSERTS + "index.android.bundle";

    public static final String JS_PATCH_LOCAL_FOLDER = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/files/bundle/res/";
    public static final String JS_BUNDLE_LOCAL_FILE = JS_PATCH_LOCAL_FOLDER + "index.android.bundle";
    public static final String JS_BUNDLE_META_PATH = JS_PATCH_LOCAL_FOLDER + "index.android.bundle.meta";
    public static final String AES_BUNDLE_LOCAL_FILE = JS_PATCH_LOCAL_FOLDER + "bundle.txt";

    public static final String JS_PATCH_MERGE_FOLDER = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/files/bundle/merge/";
    public static final String JS_BUNDLE_MERGE_FILE = JS_PATCH_MERGE_FOLDER + "index.android.bundle";

    /**
     * RN, and the INDEX, META and ASSETS paths, have no trailing slash, so append "/" before
     * adding a child name.
     */
    public static final String RN = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn";

    public static final String RN_ZIP = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/zip/";
    public static final String RN_BASE = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/base/";
    public static final String RN_MAJIA = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/majia/";
    public static final String RN_DOWNLOAD = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/download/";
    public static final String RN_TEMP = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/temp/";

    public static final String RN_NEW = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/new/";

    /**
     * Example: for package name a.b, this is <external
     * root>/Android/data/a.b/rn/base/index.android.bundle.
     */
    public static final String RN_BASE_INDEX = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/base" + "/index.android.bundle";
    public static final String RN_BASE_ASSETS = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/base" + "/assets";
    public static final String RN_MAJIA_INDEX = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/majia" + "/index.android.bundle";

    /**
     * The downloaded index ends in ".pat", while the temp and new indexes are plain ".bundle"
     * files.
     */
    public static final String RN_DOWNLOAD_INDEX = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/download" + "/index.android.bundle.pat";
    public static final String RN_DOWNLOAD_META = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/download" + "/index.android.bundle.meta";
    public static final String RN_DOWNLOAD_ASSETS = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/download" + "/assets";


    public static final String RN_TEMP_INDEX = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/temp/" + "index.android.bundle";
    public static final String RN_TEMP_META = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/temp/" + "index.android.bundle.meta";

    public static final String RN_NEW_INDEX = FILE_SAVE_LOCAL + "/Android/data/" + PACKAGE_NAME + "/rn/new/" + "index.android.bundle";


}
