package com.evlevan.galio.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app run under Robolectric as its host, against the stand-in
 * server, from the launcher screen to MainActivity. Not part of the test suite (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        // Robolectric holds every permission the manifest asks for: start as a fresh install instead.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // These are the two permissions that answerPermissions grants. Removing them here leaves
        // them ungranted, so a permission request is still pending when the prompt is answered.
        info.requestedPermissions = java.util.Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && !p.equals(android.Manifest.permission.READ_PHONE_STATE))
                .toArray(String[]::new);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[start] SplashActivity shown; the permission prompt is answered with Allow");
        TestSupport.answerPermissions(splash, true);
        // A one-element array lets the lambda below keep the intent, because a local variable
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> {
            // getNextStartedActivity removes the intent it returns from the queue, so a match is
            // stored in next[0] instead of being read again. Intents without a component are
            // skipped.
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        System.out.println("[start] update check done, SplashActivity opened " + next[0].getComponent().getShortClassName());

        // Building MainActivity from the splash screen's own intent gives it the extras that a
        // real launch would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ReactRootView root = TestSupport.reactRoot(main);
        String bundle = root.getReactInstanceManager().getJSBundleFile();
        System.out.println("[start] screen reached: " + main.getClass().getSimpleName()
                + ", React app \"" + root.getJSModuleName() + "\" with props " + new java.util.TreeSet<>(root.getAppProperties().keySet()));
        // A null bundle text is printed as "missing" and does not fail the run.
        System.out.println("[start] JS bundle loaded: " + bundle + " ("
                + (root.getReactInstanceManager().getLoadedBundleText() == null ? "missing" : "read") + ")");

        View decor = main.getWindow().getDecorView();
        // Math.max keeps both sizes at 1 or more, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist there.
        File shot = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + shot.getAbsolutePath());
    }
}
