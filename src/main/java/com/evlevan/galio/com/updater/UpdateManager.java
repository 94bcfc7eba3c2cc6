/*
 * Singleton with two tasks: initInfo relays the server's init answer to an InitCallBack, and
 * downLoadPtch runs a staged hot update. That update downloads a patch zip and checks its MD5. It
 * then applies the text patch to the current bundle, checks the result's MD5, assembles a full
 * folder in RN_TEMP and only then swaps it in as RN_NEW.
 */
package com.evlevan.galio.com.updater;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlevan.galio.com.api.Api;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.InitData;
import com.evlevan.galio.com.utils.NetReqObserver;
import com.evlevan.galio.com.utils.RetrofitUtil;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedList;

/**
 * Asks the server for version info and installs JS bundle patches into FilePaths.RN_NEW.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static final UpdateManager updateManager = new UpdateManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateManager() {
    }

    public static UpdateManager getUpdateManager() {
        return updateManager;
    }

    public void initInfo(final InitCallBack callBack) {
        RetrofitUtil.newObserver(Api.Wrapper.getInitInfo(), new NetReqObserver<HttpResult<InitData>>() {
            @Override
            public void onSuccess(HttpResult<InitData> result) {
                // Any server code, error codes included, reaches onSuccess; the caller must check
                // it.
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(e);
            }
        });
    }

    /**
     * Downloads, checks and applies the patch on a worker thread; progress and the end result
     * arrive on the main thread. On failure rn/new is left as it was.
     */
    public void downLoadPtch(final String patchUrl, final String patchHash, final String bundleHash, final DowloadCallback callback) {
        // Blocking work stays off the caller's thread. onEnd is posted to the same handler after
        // every progress post, so it arrives last.
        new Thread(() -> {
            boolean ok;
            try {
                install(patchUrl, patchHash, bundleHash, callback);
                ok = true;
            } catch (Exception e) {
                Log.e(TAG, "downLoadPtch: " + patchUrl, e);
                ok = false;
            }
            final boolean success = ok;
            mainHandler.post(() -> callback.onEnd(success));
        }, "patch-download").start();
    }

    private void install(String patchUrl, String patchHash, String bundleHash, DowloadCallback callback) throws Exception {
        File zip = new File(FilePaths.RN_ZIP, "patch.zip");
        File download = new File(FilePaths.RN_DOWNLOAD);
        File temp = new File(FilePaths.RN_TEMP);
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN_ZIP);
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN_DOWNLOAD);
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN_TEMP);
        zip.getParentFile().mkdirs();

        HttpURLConnection conn = (HttpURLConnection) new URL(patchUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buf = new byte[8192];
                long total = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                    final long size = total;
                    // Posts the running byte total after each read, for example 8192 and then
                    // 16384 after two full reads. size is a final copy so the lambda can capture
                    // it.
                    mainHandler.post(() -> callback.onProgress(size));
                }
            }
        } finally {
            conn.disconnect();
        }
        // The whole zip is hashed before extraction, so a corrupt download never touches the
        // bundle folders.
        checkHash("patch", Files.readAllBytes(zip.toPath()), patchHash);

        try (InputStream in = new FileInputStream(zip)) {
            RNHotUpdateFileUtils.unzip(in, download);
        }
        // Patches the newest installed bundle: RN_NEW once an earlier update put an index there,
        // otherwise the shipped RN_BASE. A patch built against another version fails below.
        File installed = new File(FilePaths.RN_NEW_INDEX).exists() ? new File(FilePaths.RN_NEW) : new File(FilePaths.RN_BASE);
        String bundle = new String(Files.readAllBytes(new File(installed, "index.android.bundle").toPath()), StandardCharsets.UTF_8);
        String patchText = new String(Files.readAllBytes(new File(FilePaths.RN_DOWNLOAD_INDEX).toPath()), StandardCharsets.UTF_8);
        DiffMatchPatch dmp = new DiffMatchPatch();
        // patchApply returns the patched text and one flag per hunk. Any hunk that did not apply
        // aborts the whole install.
        Object[] applied = dmp.patchApply(new LinkedList<>(dmp.patchFromText(patchText)), bundle);
        for (boolean hunk : (boolean[]) applied[1]) {
            if (!hunk) {
                throw new IOException("patch hunk did not apply");
            }
        }
        byte[] patched = ((String) applied[0]).getBytes(StandardCharsets.UTF_8);
        // The patched text is hashed as UTF-8 bytes, so bundleHash must be the MD5 of the complete
        // new bundle file.
        checkHash("bundle", patched, bundleHash);

        temp.mkdirs();
        Files.write(new File(FilePaths.RN_TEMP_INDEX).toPath(), patched);
        // RN_TEMP gets the new bundle, the patch metadata and the old assets, then the patch
        // assets, which overwrite same-named old ones.
        RNHotUpdateFileUtils.copyTree(new File(FilePaths.RN_DOWNLOAD_META), new File(FilePaths.RN_TEMP_META));
        RNHotUpdateFileUtils.copyTree(new File(installed, "assets"), new File(temp, "assets"));
        RNHotUpdateFileUtils.copyTree(new File(FilePaths.RN_DOWNLOAD_ASSETS), new File(temp, "assets"));

        File current = new File(FilePaths.RN_NEW);
        File old = new File(FilePaths.RN, "old");
        RNHotUpdateFileUtils.deleteDirs(old.getPath());
        // The live folder moves aside to old, temp takes its name, and on failure old moves back.
        // On a first update no RN_NEW exists, so the first rename does nothing and temp alone
        // becomes RN_NEW.
        current.renameTo(old);
        if (!temp.renameTo(current)) {
            old.renameTo(current);
            throw new IOException("cannot install " + FilePaths.RN_NEW);
        }
        RNHotUpdateFileUtils.deleteDirs(old.getPath());
    }

    private static void checkHash(String what, byte[] data, String expected) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lower-case hex with two digits per byte, so byte -1 prints as "ff"; the comparison
        // ignores case.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equalsIgnoreCase(expected)) {
            throw new IOException(what + " md5 " + hex + " != " + expected);
        }
    }
}
