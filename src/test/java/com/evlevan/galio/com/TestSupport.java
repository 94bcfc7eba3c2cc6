package com.evlevan.galio.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galio.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Shared by the tests: the stand-in server on a copy of its data, and the main-looper waits. */
public final class TestSupport {

    public static final int PORT = 18321;
    public static final String ANCHOR_TOKEN = "tok-anchor-1001";
    public static final String VIEWER_TOKEN = "tok-viewer-1002";
    private static File dataDir;

    private TestSupport() {
    }

    /**
     * Starts the server once per JVM (a system property tells the sandboxes of other graphics modes
     * that it runs); every call gives back a fresh copy of stubs/server-data.
     */
    public static synchronized File startServer() throws IOException {
        // System properties are JVM-wide, but dataDir is a static of this sandbox's copy of the
        // class, so the property is the only sign that the server is already running.
        String dir = System.getProperty("galio.test.data");
        if (dir == null) {
            dataDir = Files.createTempDirectory("server-data").toFile();
            // Copied before the start, so the server sees the data from its first request on.
            copy(new File("stubs/server-data").toPath(), dataDir.toPath());
            StandInServer.start(PORT, dataDir);
            System.setProperty("galio.test.data", dataDir.getPath());
        } else {
            dataDir = new File(dir);
            // The copy overwrites changed files but never deletes, so files added since the last
            // copy remain.
            copy(new File("stubs/server-data").toPath(), dataDir.toPath());
        }
        return dataDir;
    }

    /** Replaces one key=value line of the server's app.properties. */
    public static void setServerValue(String key, String value) throws IOException {
        Path props = new File(dataDir, "app.properties").toPath();
        // dataDir is set only by startServer, so startServer must run first. Dots in the key are
        // escaped so that "a.b" does not match "aXb"; no other regex character is escaped. The
        // value is a replacement string, so "$" or "\" in it is interpreted. A key with no line
        // leaves the file unchanged.
        String text = new String(Files.readAllBytes(props), "UTF-8").replaceAll("(?m)^" + key.replace(".", "\\.") + "=.*$", key + "=" + value);
        Files.write(props, text.getBytes("UTF-8"));
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Files.walk visits a directory before its contents, so each folder exists before
                // its files are copied.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** MainActivity as SplashActivity opens it; the caller destroys it at the end. */
    public static ActivityController<MainActivity> startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isMaJia", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The React root view MainActivity started (its host: getReactInstanceManager()). */
    public static ReactRootView reactRoot(Activity activity) {
        // Only direct children of the container are searched.
        ViewGroup container = activity.findViewById(R.id.fragment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ReactRootView) {
                return (ReactRootView) container.getChildAt(i);
            }
        }
        throw new AssertionError("no React root view");
    }

    /** Runs the main looper (and lets worker threads answer) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before the looper runs, so a condition that already holds
        // returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets worker threads, such as HTTP calls, progress between looper
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Answers the launch gate's pending permission request as a user tapping Allow (or Deny). */
    public static void answerPermissions(Activity activity, boolean allow) {
        // Runs the looper first so that a request the activity has posted is actually started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records requestPermissions as a started activity with this action;
        // receiveResult then delivers it as the permission result.
        if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            throw new AssertionError("no permission request pending: " + request);
        }
        // Always these two, in this order, whatever was requested.
        String[] names = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // 0 is PERMISSION_GRANTED; the -1 fill below is PERMISSION_DENIED.
        int[] results = new int[names.length];
        if (allow) {
            // Also grants them to the app, so later checkSelfPermission calls agree with the
            // results sent.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Lets the activity's reaction to the result run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
