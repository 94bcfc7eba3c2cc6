/*
 * Runs MainActivity in Robolectric against the local stub server and checks how it hosts React
 * Native. It checks which bundle file and JS module name are picked, which packages and view
 * managers are registered, which launch props are passed, and how the host follows the activity
 * lifecycle. It also covers live-room login, its retries after failures, IM messages forwarded to
 * JS, grade icon fetching and application start-up. setUp clears the static state that earlier
 * runs leave behind, so each test begins as a guest with no stored user and no downloaded bundle.
 * Most tests launch through start(), which logs the room out first and then waits until the live
 * room's mHttpRequest is set.
 */
package com.evlevan.galio.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlevan.galio.com.api.Api;
import com.evlevan.galio.com.config.EnvConfig;
import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.liveroom.roomutil.http.HttpRequests;
import com.evlevan.galio.com.rnModule.*;
import com.evlevan.galio.com.updater.FilePaths;
import com.evlevan.galio.com.updater.GradeImgManager;
import com.evlevan.galio.com.updater.RNHotUpdateFileUtils;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.evlevan.galio.com.utils.RetrofitUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonParser;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.imsdk.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainHostTest {
    /**
     * Every controller a test creates is added here so tearDown can destroy it; otherwise
     * activities from one test would stay alive and keep receiving events in the next.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private Application app;
    /**
     * The shared live room instance, cast to the implementation so tests can read mHttpRequest and
     * use it as a login progress marker.
     */
    private MLVBLiveRoomImpl room;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts the stub server that http() reaches on TestSupport.PORT.
        TestSupport.startServer();
        // Removes any hot-update bundle written by an earlier test, so the host falls back to
        // RN_BASE_INDEX until a test writes RN_NEW_INDEX itself.
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN);
        room = (MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(app);
        room.logout(null);
        // Runs the work that logout posted to the main looper before the next step resets IM
        // state.
        idle();
        ((List<?>) field(TIMManager.class, "listeners").get(TIMManager.getInstance())).clear();
        // Static retry counter; the failure tests expect exact counts (3 and 1), so it must start
        // at zero.
        MainActivity.loginFailCount = 0;
        GradeImgManager.getGradeImgManager().setUrlMap(new HashMap<>());
        APPCommonMoudle.signData = null;
        APPCommonMoudle.userData = null;
        // A fixed android_id makes the guest id predictable; the sign test hashes this same
        // string.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "machine-mainhost");
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) c.destroy();
        room.logout(null);
        idle();
    }

    @Test
    public void reactHostLoadsBundleRegistersPackagesAndPassesProps() throws Exception {
        // First launch with no stored user and no downloaded bundle.
        ReactRootView root = TestSupport.reactRoot(main());
        ReactInstanceManager host = root.getReactInstanceManager();
        assertEquals(FilePaths.RN_BASE_INDEX, host.getJSBundleFile());
        assertEquals("Galio", root.getJSModuleName());
        assertEquals(15, host.getPackages().size());
        for (Class<? extends NativeModule> c : Arrays.asList(APPSharePreference.class, APPCommonMoudle.class, AppAlert.class, ShareModule.class, ZZImagePicker.class))
            assertNotNull(c.getName(), host.getCurrentReactContext().getNativeModule(c));
        for (String v : new String[]{"RCTMLVBLiveRoom", "RCTLivePlayView", "RCTVodPlayView", "RCTSellerLivePlayView", "RCTSellerLivePushView"})
            assertNotNull(v, host.getViewManager(v));
        Bundle props = root.getAppProperties();
        assertEquals("machine-mainhost", props.getBundle("config").getString("machine"));
        assertEquals("master", props.getBundle("config").getString("rnBranch"));
        // With no stored user the props mark a first start and carry no userInfo.
        assertTrue(props.getBoolean("firstStart"));
        assertFalse(props.containsKey("userInfo"));

        // A stored user plus a file at RN_NEW_INDEX should make the next launch load that file and
        // pass the user as props.
        storeUser();
        File fresh = new File(FilePaths.RN_NEW_INDEX);
        fresh.getParentFile().mkdirs();
        Files.write(fresh.toPath(), "new bundle".getBytes(StandardCharsets.UTF_8));
        root = TestSupport.reactRoot(main());
        assertEquals(FilePaths.RN_NEW_INDEX, root.getReactInstanceManager().getJSBundleFile());
        assertEquals("new bundle", root.getReactInstanceManager().getLoadedBundleText());
        assertFalse(root.getAppProperties().getBoolean("firstStart"));
        // 1001 is the id of the first entry in users.json, which storeUser saved.
        assertEquals(1001, root.getAppProperties().getBundle("userInfo").getInt("id"));

        // The isMaJia extra switches both the module name and the bundle file.
        root = TestSupport.reactRoot(start(true).get());
        assertEquals("majia", root.getJSModuleName());
        assertEquals(FilePaths.RN_MAJIA_INDEX, root.getReactInstanceManager().getJSBundleFile());
    }

    @Test
    public void hostFollowsLifecycleBackKeyResultsAndIntents() {
        ActivityController<MainActivity> c = start(false);
        MainActivity m = c.get();
        ReactInstanceManager host = TestSupport.reactRoot(m).getReactInstanceManager();
        List<Object> seen = new ArrayList<>();
        host.getCurrentReactContext().addActivityEventListener(new ActivityEventListener() {
            public void onActivityResult(Activity a, int request, int result, Intent data) { seen.add(request); }
            public void onNewIntent(Intent intent) { seen.add(intent.getAction()); }
        });
        // MobclickAgent's counters are static and grow across tests, so the test compares against
        // values read just before.
        int pauses = MobclickAgent.getPauseCount(), resumes = MobclickAgent.getResumeCount();
        c.pause();
        // Pausing the activity moves the React host out of the resumed state.
        assertEquals(LifecycleState.BEFORE_RESUME, host.getLifecycleState());
        assertEquals(pauses + 1, MobclickAgent.getPauseCount());
        c.resume();
        assertEquals(LifecycleState.RESUMED, host.getLifecycleState());
        assertEquals(resumes + 1, MobclickAgent.getResumeCount());
        Intent pick = new Intent("pick");
        // The result for request code 42 and then the new "open" intent must both reach the
        // JS-side listener, in that order.
        m.startActivityForResult(pick, 42);
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent());
        c.newIntent(new Intent("open"));
        assertEquals(Arrays.asList(42, "open"), seen);
        // The back key, with nothing else handling it, ends with the activity finishing.
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void signLogsIntoLiveRoomAsGuestFromMachineHeaderOrAsStoredUser() throws Exception {
        main();
        // Expected guest id is "guest_" plus the first 8 hex digits of the MD5 of the android_id;
        // %032x pads to 32 digits so leading zero bytes of the digest are not lost.
        String guest = "guest_" + String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("machine-mainhost".getBytes(StandardCharsets.UTF_8)))).substring(0, 8);
        assertEquals(guest, APPCommonMoudle.signData.getId());
        assertEquals(guest, TIMManager.getInstance().getLoginUser());
        // The guest's user data copies the nickname from the sign data and starts at grade 1.
        assertEquals(APPCommonMoudle.signData.getNickname(), APPCommonMoudle.userData.getNickname());
        assertEquals(1, APPCommonMoudle.userData.getGrade().intValue());

        // Once a user is stored, the next launch logs in under that user's id rather than a guest
        // id.
        storeUser();
        main();
        assertEquals("1001", TIMManager.getInstance().getLoginUser());
        assertEquals("1001", APPCommonMoudle.signData.getId());
        assertTrue(APPCommonMoudle.userData.getHeadImgUri().endsWith("/files/avatar/1001.png"));
    }

    @Test
    public void failedLiveRoomLoginRetriesAndToastsAfterThreeFailures() {
        // Creates the API service while the base URL still has its normal value.
        RetrofitUtil.getService(Api.class);
        EnvConfig.Common cfg = EnvConfig.get().common;
        String good = cfg.baseUrl;
        // Appending a path the stub server does not serve makes every live-room login attempt
        // fail.
        cfg.baseUrl = good + "nothing/";
        try {
            ActivityController<MainActivity> c = TestSupport.startMain();
            started.add(c);
            MainActivity m = c.get();
            // Each round moves the clock 500 ms, so the delayed retries posted on the activity's
            // handler get to run.
            advanceUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // After three failures there is one toast, no pending retry message and no request
            // object left on the room.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("im登录失败"));
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(3, MainActivity.loginFailCount);
            assertEquals(1, APPCommonMoudle.userData.getGrade().intValue());
            assertFalse(m.handler.hasMessages(m.LOGIN_LIVE_ROOM_FAIL));
            assertNull(room.mHttpRequest);
        } finally {
            // EnvConfig is shared by all tests, so the base URL must be restored even when an
            // assertion fails.
            cfg.baseUrl = good;
        }
    }

    @Test
    public void mlvbRestLogsOutFirstAndLoginFailEventRetries() throws Exception {
        storeUser();
        MainActivity m = main();
        APPCommonMoudle module = context(m).getNativeModule(APPCommonMoudle.class);
        // Logs out first so mlvbRest is seen to log in again from a logged-out room.
        room.logout(null);
        idle();
        module.mlvbRest();
        TestSupport.idleUntil(() -> room.mHttpRequest != null);
        HttpRequests first = room.mHttpRequest;
        EnvConfig.Common cfg = EnvConfig.get().common;
        String good = cfg.baseUrl;
        // With the base URL broken, a second mlvbRest must log out before retrying, leaving no IM
        // user and a pending LOGIN_LIVE_ROOM_FAIL message.
        cfg.baseUrl = good + "nothing/";
        try {
            module.mlvbRest();
            TestSupport.idleUntil(() -> m.handler.hasMessages(m.LOGIN_LIVE_ROOM_FAIL));
            assertNull(room.mHttpRequest);
            assertNull(TIMManager.getInstance().getLoginUser());
        } finally {
            cfg.baseUrl = good;
        }
        // Clearing userData lets the checks below see that the retry rebuilt it from the stored
        // user.
        APPCommonMoudle.userData = null;
        // The retry posted earlier now runs against the restored URL and creates a new request
        // object, counting only one failure.
        advanceUntil(() -> room.mHttpRequest != null);
        assertNotSame(first, room.mHttpRequest);
        assertEquals(1, MainActivity.loginFailCount);
        assertTrue(APPCommonMoudle.userData.getHeadImgUri().endsWith("/files/avatar/1001.png"));
        assertEquals("1001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void gradeIconsFetchedFromSettingsBaseAndCachedPerLevel() throws Exception {
        main();
        GradeImgManager g = GradeImgManager.getGradeImgManager();
        // Waits until both the URL map and the decoded image map hold all three grade levels.
        TestSupport.idleUntil(() -> g.getUrlMap().size() == 3 && g.getMap().size() == 3);
        Properties env = new Properties();
        // Reads the same env.properties asset the app reads, so the expected URLs use the app's
        // base URL.
        try (InputStream in = app.getAssets().open("env.properties")) {
            env.load(in);
        }
        for (int level = 1; level <= 3; level++) {
            // For level 2 the expected URL is baseUrl + "files/grade/2.png".
            assertEquals(env.getProperty("baseUrl") + "files/grade/" + level + ".png", g.getUrlMap().get(level));
            assertNotNull(g.getMap().get(level));
        }
    }

    @Test
    public void jsonTextFromAnotherImUserReachesJsAsThirdLineMsg() throws Exception {
        storeUser();
        MainActivity m = main();
        // Gets a sign with the viewer token, logs user 1002 into the stub IM service with it, and
        // adds user 1001 to group g1.
        String sign = new JSONObject(http("api/v1/anchor/studio/sign", null, TestSupport.VIEWER_TOKEN)).getJSONObject("data").getString("sign");
        assertEquals(0, new JSONObject(http("im/login", "{\"userID\":\"1002\",\"userSig\":\"" + sign + "\"}", null)).getInt("code"));
        http("im/group/join", "{\"userID\":\"1001\",\"groupID\":\"g1\"}", null);
        // Three messages from 1002: JSON text to group g1 (the leading "G" marks the group case
        // and is stripped before sending), plain text to 1001, and JSON text to 1001.
        for (String text : new String[]{"G{\"line\":1}", "plain words", "{\"line\":2}"}) {
            boolean group = text.startsWith("G");
            http("im/send", new JSONObject().put("from", "1002").put("convType", group ? "Group" : "C2C").put("to", group ? "g1" : "1001")
                    .put("elems", new org.json.JSONArray().put(new JSONObject().put("type", "Text").put("text", group ? text.substring(1) : text))).toString(), null);
        }
        List<Object[]> emitted = context(m).getEmitted();
        TestSupport.idleUntil(() -> !thirdLine(emitted).isEmpty());
        // Only the direct JSON message is expected to reach JS as thirdLineMsg; the group message
        // and the non-JSON text are not.
        assertEquals(Collections.singletonList("{\"line\":2}"), thirdLine(emitted));
    }

    @Test
    public void jsWindowHelpersSetFlagsAndKeyboardMode() {
        MainActivity m = main();
        APPCommonMoudle module = context(m).getNativeModule(APPCommonMoudle.class);
        Window w = m.getWindow();
        // The fullscreen flag is set first so that clearing it by rnStart can be observed.
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        module.rnStart();
        assertEquals(0, w.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        module.navigationbarHidden(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, w.getDecorView().getSystemUiVisibility());
        module.navigationbarHidden(false);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, w.getDecorView().getSystemUiVisibility());
        module.autoFixKeyBoard(true);
        // Only the adjust bits of softInputMode are compared, since other state bits may also be
        // set.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, w.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        module.autoFixKeyBoard(false);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, w.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // Clears the application's reference to the main activity; the following call must then
        // return without throwing.
        MainApplication.getApplication().setMainActivity(new WeakReference<>(null));
        module.autoFixKeyBoard(true); // the main activity is gone
    }

    @Test
    public void applicationStartRunsEveryInitStepAndTracksFrontBack() throws Exception {
        // Resets the static init state of each SDK, by reflection where needed, so that rerunning
        // onCreate shows every step running again.
        MainApplication.mWxApi = null;
        UMConfigure.init(null, null, null, 0, null);
        field(SoLoader.class, "sContext").set(null, null);
        field(Unicorn.class, "appKey").set(null, null);
        ((Map<?, ?>) field(PlatformConfig.class, "CONFIGS").get(null)).clear();
        // Clears earlier log lines so the foreground and background checks only see this run.
        ShadowLog.clear();
        ((MainApplication) app).onCreate();
        EnvConfig.Common cfg = EnvConfig.get().common;
        assertNotNull(MainApplication.mWxApi);
        assertTrue(SoLoader.isInitialized());
        assertTrue(Unicorn.isInit());
        assertEquals(cfg.wechatKey, PlatformConfig.getConfig(SHARE_MEDIA.WEIXIN)[0]);
        assertEquals(cfg.AliAppId, PlatformConfig.getConfig(SHARE_MEDIA.ALIPAY)[0]);
        assertEquals(cfg.UMKey, UMConfigure.getAppKey());
        assertEquals(app.getString(R.string.messageSecret), UMConfigure.getPushSecret());
        String client = PrefsUtils.getString(app, "client", null);
        assertNotNull(client);
        // onCreate stores the push registration id under the "client" preference.
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), client);
        ActivityController<MainActivity> c = start(false);
        // Starting an activity logs the foreground message under the ApplicationHelper tag; the
        // background one only follows stop.
        assertTrue(logged("前台 "));
        assertFalse(logged("后台 "));
        c.pause().stop();
        assertTrue(logged("后台 "));
    }

    /**
     * Logs out and drains the looper first so the new activity's login starts from a logged-out
     * room; the isMaJia launch builds its own intent instead of using TestSupport.startMain.
     */
    private ActivityController<MainActivity> start(boolean majia) {
        room.logout(null);
        idle();
        ActivityController<MainActivity> c = majia ? Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isMaJia", true)).setup() : TestSupport.startMain();
        started.add(c);
        // Returns only once the room has a request object, so callers can inspect login results
        // without racing it.
        TestSupport.idleUntil(() -> room.mHttpRequest != null);
        return c;
    }

    private MainActivity main() {
        return start(false).get();
    }

    /**
     * Reads users.json relative to the working directory and stores its first user under
     * USER_DATA_KEY, which the app reads as the logged-in user.
     */
    private void storeUser() throws Exception {
        String users = new String(Files.readAllBytes(Paths.get("stubs/server-data/users.json")), StandardCharsets.UTF_8);
        PrefsUtils.putString(app, app.getString(R.string.USER_DATA_KEY), JsonParser.parseString(users).getAsJsonArray().get(0).toString());
    }

    private static ReactContext context(MainActivity m) {
        return TestSupport.reactRoot(m).getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Holds the list's lock while scanning so an event appended under the same monitor cannot
     * interleave with the stream; returns the payloads of thirdLineMsg events.
     */
    private static List<Object> thirdLine(List<Object[]> emitted) {
        synchronized (emitted) {
            return emitted.stream().filter(e -> "thirdLineMsg".equals(e[0])).map(e -> e[1]).collect(Collectors.toList());
        }
    }

    private static boolean logged(String msg) {
        // Matches whole log messages exactly, so the trailing space in the expected text counts.
        return ShadowLog.getLogsForTag("ApplicationHelper").stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike idle, each check advances the main looper clock by 500 ms before testing the
     * condition, so delayed messages eventually fire.
     */
    private static void advanceUntil(BooleanSupplier condition) {
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /**
     * Opens a private field for reading or writing static SDK state.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Sends a GET, or a POST when a body is given, to the stub server, with an optional token
     * header, and returns the whole response body; getInputStream throws for error status codes.
     */
    private static String http(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.PORT + "/" + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
