/*
 * Robolectric tests of the launch path: SplashActivity's permission prompts, then the patch and
 * app-version checks, ending in MainActivity. setUp starts the local server, clears FilePaths.RN
 * and hides both required permissions, so each test grants what it needs through hold. launch and
 * next drive the splash screen until it starts MainActivity, and main builds that activity from
 * the captured intent.
 */
package com.evlevan.galio.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevan.galio.com.constants.Keys;
import com.evlevan.galio.com.helper.SystemHelper;
import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.rnModule.APPCommonMoudle;
import com.evlevan.galio.com.updater.FilePaths;
import com.evlevan.galio.com.updater.RNHotUpdateFileUtils;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.flikerbar.FlikerProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The two permissions the splash screen requires. hold() drops from the package's requested
     * list every one of these that has not been granted.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private PackageInfo info;
    private List<String> requested;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Removes patch files left by an earlier test, so each test starts from the bundled files
        // only.
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN);
        // The mutable info served by the shadow PackageManager; editing its requestedPermissions
        // changes what the app sees.
        info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A snapshot of the full list taken before any trimming, so later hold calls can restore
        // entries.
        requested = Arrays.asList(info.requestedPermissions);
        // With no names, both PERMS entries are removed, so the app starts as if it holds neither.
        hold();
    }

    @After
    public void tearDown() {
        // The activity is destroyed and the live room singleton logged out because the singleton
        // is static and would otherwise carry state into the next test.
        if (main != null) {
            main.destroy();
        }
        ((MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(app)).logout(null);
    }

    // Robolectric's PackageManager.checkPermission grants every requested permission of the app: hide the unheld ones.
    private void hold(String... names) {
        shadowOf(app).grantPermissions(names);
        List<String> held = Arrays.asList(names);
        // Keeps every entry outside PERMS plus the PERMS entries just named. For example,
        // hold(READ_PHONE_STATE) keeps READ_PHONE_STATE and drops WRITE_EXTERNAL_STORAGE, and a
        // later hold(PERMS) brings both back.
        info.requestedPermissions = requested.stream().filter(p -> held.contains(p) || !Arrays.asList(PERMS).contains(p)).toArray(String[]::new);
    }

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Answers the pending permission request as granted so the splash screen moves on to the
        // update checks.
        TestSupport.answerPermissions(splash, true);
        return next(splash);
    }

    private static Intent next(Activity splash) {
        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] n = new Intent[1];
        TestSupport.idleUntil(() -> {
            Intent i = shadowOf(splash).getNextStartedActivity();
            // getNextStartedActivity consumes each intent. Intents without a component, or for
            // other activities, are passed over until MainActivity's intent appears.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                n[0] = i;
            }
            return n[0] != null;
        });
        // The default is true, so the assertion fails both when the extra is missing and when it
        // is true.
        assertFalse(n[0].getBooleanExtra("isMaJia", true));
        assertTrue(splash.isFinishing());
        return n[0];
    }

    private MainActivity main(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work posted to the main looper during setup, so startup callbacks have finished
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static void tapOk(String content) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(content, text(pop.getContentView().findViewById(R.id.tv_content)));
        pop.getContentView().findViewById(R.id.tv_Determine).performClick();
        // Two seconds of looper time let delayed main-thread work after the tap run before the pop
        // is checked as dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(pop.isShowing());
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private static void write(String path, String text) throws Exception {
        // Creates missing parent directories so a patch file can be planted before any patch
        // directory exists.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void refusedButAskableShowsRequestPopThenAsksAgain() {
        for (String p : PERMS) {
            // Each permission is marked as askable again, so the refusal takes the
            // explain-and-ask-again path instead of the settings path.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.answerPermissions(splash, false);
        tapOk("这是app软件运行必要权限,请允许通过!");
        TestSupport.answerPermissions(splash, true);
        next(splash);
    }

    @Test
    public void refusedForGoodOpensSettingsAndRechecksOnReturn() {
        // Only READ_PHONE_STATE is held and no rationale is set, so refusing leaves storage
        // refused for good and the splash screen opens the app's settings page.
        hold(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.answerPermissions(splash, false);
        tapOk("请到【权限管理】——允许通过【读写手机存储】权限,确保app正常使用!");
        IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(10099, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Both permissions are granted before the return from settings. Even a cancelled result
        // leads on to MainActivity, since the splash screen checks the permissions again.
        hold(PERMS);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        next(splash);
    }

    @Test
    public void firstRunForgetsOldPatchAndInstallsNewerOne() throws Exception {
        // The server offers patch 2 while the store already claims RN version 2 and a stale patch
        // index exists. The assertions expect both to be replaced by a fresh install of patch 2.
        TestSupport.setServerValue("androidPatchVersion.version", "2");
        write(FilePaths.RN_NEW_INDEX, "stale");
        PrefsUtils.putString(app, Keys.RN_VERSION_KEY, "2");
        Intent intent = launch();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The progress pop has closed, and it was left at its unpacking title with the bar at 100.
        assertFalse(pop.isShowing());
        assertEquals("初始化完成,解压中...", text(pop.getContentView().findViewById(R.id.tv_title)));
        assertEquals(100f, ((FlikerProgressBar) pop.getContentView().findViewById(R.id.round_flikerbar)).getProgress(), 0f);
        // The base bundle is unpacked at version 1 and the patch at version 2, next to its assets.
        assertTrue(read(FilePaths.RN_BASE_INDEX).contains("BUNDLE_VERSION = 1"));
        assertTrue(read(FilePaths.RN_NEW_INDEX).contains("BUNDLE_VERSION = 2"));
        assertTrue(new File(FilePaths.RN_NEW, "assets/app.json").isFile());
        assertEquals("2", PrefsUtils.getString(app, Keys.RN_VERSION_KEY, null));
        assertEquals("2", SystemHelper.getRnVersionCode());
        assertEquals(2, MainApplication.getApplication().initData.getAndroidPatchVersion().get("version").getAsInt());
        // MainActivity then loads JS from the patched index rather than from the base one.
        assertEquals(FilePaths.RN_NEW_INDEX, TestSupport.reactRoot(main(intent)).getReactInstanceManager().getJSBundleFile());
    }

    @Test
    public void patchNotMatchingInstalledBundleIsRejected() throws Exception {
        TestSupport.setServerValue("androidPatchVersion.version", "2");
        PrefsUtils.putString(app, Keys.APP_VERSION_KEY, "app");
        RNHotUpdateFileUtils.copyAssetsToBase("bundle.zip", app);
        // The planted patch is the base bundle with one extra line. It must stay byte for byte as
        // written, and no RN version may be stored.
        String local = "// local\n" + read(FilePaths.RN_BASE_INDEX);
        write(FilePaths.RN_NEW_INDEX, local);
        launch();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(local, read(FilePaths.RN_NEW_INDEX));
        assertNull(PrefsUtils.getString(app, Keys.RN_VERSION_KEY, null));
    }

    @Test
    public void forcedAppUpdateSkipsPatchAndShowsForcedDialog() throws Exception {
        TestSupport.setServerValue("androidAppVersion.version", "2");
        TestSupport.setServerValue("androidAppVersion.updateType", "2");
        TestSupport.setServerValue("androidPatchVersion.version", "2");
        Intent intent = launch();
        // No popup at all: with a forced app update, patch handling never starts.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertFalse(new File(FilePaths.RN_NEW).exists());
        assertNull(PrefsUtils.getString(app, Keys.RN_VERSION_KEY, null));
        main(intent);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        // The forced dialog has no cancel button and cannot be dismissed.
        assertNull(d.findViewById(R.id.versionchecklib_version_dialog_cancel));
        assertEquals("Bug fixes and a smoother live room", text(d.findViewById(R.id.tv_msg)));
    }

    @Test
    public void newerAppShowsDialogDownloadsApkAndJsCheckAsksAgain() throws Exception {
        TestSupport.setServerValue("androidAppVersion.version", "2");
        MainActivity m = main(launch());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(shadowOf(d).isCancelable());
        assertNotNull(d.findViewById(R.id.versionchecklib_version_dialog_cancel));
        assertEquals("Bug fixes and a smoother live room", text(d.findViewById(R.id.tv_msg)));
        File apk = new File(m.getExternalFilesDir(null), "galio.apk");
        // Deleted first, so the wait below ends only when the download writes a new file.
        apk.delete();
        d.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        assertFalse(d.isShowing());
        TestSupport.idleUntil(apk::isFile);
        // The saved APK must match the file the local server serves, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/files/app/galio.apk").toPath()), Files.readAllBytes(apk.toPath()));

        TestSupport.setServerValue("androidAppVersion.updateType", "2");
        // The Java literal holds four backslashes before n. The assertion below expects the dialog
        // to show a real line break between the two parts.
        TestSupport.setServerValue("androidAppVersion.versionMessage", "Line1\\\\\\\\nLine2");
        TestSupport.reactRoot(m).getReactInstanceManager().getCurrentReactContext().getNativeModule(APPCommonMoudle.class).checkAppUpdate();
        // Waits until the JS-triggered check has opened a dialog other than the first.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != d);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("Line1\nLine2", text(forced.findViewById(R.id.tv_msg)));
    }

    @Test
    public void serverErrorStillOpensMainAndJsCheckSaysLatest() throws Exception {
        // A non-numeric version leaves initData null and shows no dialog, yet MainActivity still
        // opens.
        TestSupport.setServerValue("androidAppVersion.version", "x");
        MainActivity m = main(launch());
        assertNull(MainApplication.getApplication().initData);
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.reactRoot(m).getReactInstanceManager().getCurrentReactContext().getNativeModule(APPCommonMoudle.class).checkAppUpdate();
        TestSupport.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A valid version that is not newer gives the same toast.
        TestSupport.setServerValue("androidAppVersion.version", "1");
        TestSupport.reactRoot(m).getReactInstanceManager().getCurrentReactContext().getNativeModule(APPCommonMoudle.class).checkAppUpdate();
        TestSupport.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
