/*
 * Provides recursive delete, zip extraction and tree copy on local files, all streaming through
 * copy. UpdateManager uses deleteDirs, unzip and copyTree to stage a patched bundle, and
 * copyAssetsToBase fills the base folder from a packaged zip.
 */
package com.evlevan.galio.com.updater;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the React Native bundle folders.
 */
public class RNHotUpdateFileUtils {

    private static final String TAG = "RNHotUpdateFileUtils";

    public static void deleteDirs(String path) {
        delete(new File(path));
    }

    /**
     * Deletes children before the parent, because File.delete fails on a non-empty folder. Results
     * are ignored, so a missing path is a no-op.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks the zip shipped in assets into FilePaths.RN_BASE, overwriting what is there.
     */
    public static void copyAssetsToBase(String assetName, Context context) {
        try (InputStream in = context.getAssets().open(assetName)) {
            unzip(in, new File(FilePaths.RN_BASE));
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsToBase: " + assetName, e);
        }
    }

    static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(dir, entry.getName());
            if (entry.isDirectory()) {
                out.mkdirs();
            } else {
                // Parent folders are created for each file, because a zip need not list folder
                // entries before the files inside them.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // Passes the zip stream itself: copy stops at the end of the current entry,
                    // and closing only os keeps the archive open for the next entry.
                    copy(zip, os);
                }
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Copies a file or a folder tree; a missing source copies nothing.
     */
    static void copyTree(File from, File to) throws IOException {
        // listFiles is non-null only for a readable folder. An existing destination is merged
        // into, and same-named files are overwritten.
        File[] children = from.listFiles();
        if (children != null) {
            to.mkdirs();
            for (File child : children) {
                copyTree(child, new File(to, child.getName()));
            }
        } else if (from.isFile()) {
            to.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                copy(in, out);
            }
        }
    }
}
