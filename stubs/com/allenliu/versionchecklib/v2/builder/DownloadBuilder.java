// Stand-in for AllenVersionChecker's DownloadBuilder: shows the app's dialog and downloads the APK on confirm; no installer runs.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {

    private final UIData uiData;
    private CustomVersionDialogListener dialogListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /**
     * This setter and the next two ignore their flag in this stub. In the library, they switch the
     * download notification, the downloading dialog and the failure dialog on or off.
     */
    public DownloadBuilder setShowNotification(boolean show) {
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean show) {
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public void executeMission(Context context) {
        if (dialogListener == null) {
            download(context);
            return;
        }
        Dialog dialog = dialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(id(context, "versionchecklib_version_dialog_commit"));
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(context);
            });
        }
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(Context context) {
        final File target = new File(context.getExternalFilesDir(null), "galio.apk");
        new Thread(() -> {
            File part = new File(target.getPath() + ".part");
            Request request = new Request.Builder().url(uiData.getDownloadUrl()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                part.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                target.delete();
                part.renameTo(target);
            } catch (Exception e) {
                Log.e("DownloadBuilder", "download failed: " + uiData.getDownloadUrl(), e);
                part.delete();
            }
        }, "apk-download").start();
    }
}
