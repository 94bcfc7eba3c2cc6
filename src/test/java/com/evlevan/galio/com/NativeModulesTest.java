/*
 * Drives the app's React Native native modules, view managers and entry activities straight from
 * Java in Robolectric. It checks what reaches JS callbacks, which intents start, and which toasts
 * and dialogs appear. Modules come from mod(), which on first use launches MainActivity and,
 * unless a test turns it off, the stub server. Every callback invocation is recorded in got in
 * arrival order, and waitCall idles the looper until the nth one arrives. WeChat requests are
 * caught by swapping MainApplication.mWxApi for a proxy, and WeChat's answers are fed back into
 * the entry activities through the SDK's own message channel.
 */
package com.evlevan.galio.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.evlevan.galio.com.apshare.ShareEntryActivity;
import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.rnModule.*;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.qiyukf.unicorn.api.ServiceActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.evlevan.galio.com.wxapi.WXEntryActivity;
import com.evlevan.galio.com.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so callbacks invoked off the test thread can append while the test reads
     * it.
     */
    private final List<Object[]> got = new CopyOnWriteArrayList<>();
    /**
     * Callback takes varargs, so each invocation adds its whole argument array to got as one
     * entry.
     */
    private final Callback cb = got::add;
    private ActivityController<MainActivity> main;
    private ReactContext rc;
    /**
     * Cleared by a test that must not start the stub server in its sandbox.
     */
    private boolean server = true;

    private void start() {
        if (server) {
            try {
                TestSupport.startServer();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        main = TestSupport.startMain();
        rc = TestSupport.reactRoot(main.get()).getReactInstanceManager().getCurrentReactContext();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Likewise forgets toasts shown during launch, so toast counts start from zero.
        ShadowToast.reset();
    }

    private <T extends com.facebook.react.bridge.NativeModule> T mod(Class<T> c) {
        // The activity starts lazily on the first module lookup; tests that never call mod() or
        // start() run without it.
        if (rc == null) start();
        return rc.getNativeModule(c);
    }

    @After
    public void tearDown() {
        // Only a launched activity is torn down, moving it through pause and stop before destroy.
        if (main != null) main.pause().stop().destroy();
        MLVBLiveRoomImpl room = (MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(app);
        // Logs the room out only when a login got as far as creating a request.
        if (room.mHttpRequest != null) room.logout(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * n is 1-based: waitCall(1) idles until one result is recorded and returns got.get(0).
     */
    private Object[] waitCall(int n) {
        TestSupport.idleUntil(() -> got.size() >= n);
        return got.get(n - 1);
    }

    @Test
    public void preferencesRoundTrip() {
        APPSharePreference p = mod(APPSharePreference.class);
        // This save has no callback, so it records nothing and the second save's true lands at
        // index 0.
        p.saveData("k", "v1", null);
        p.saveData("k", "v2", cb);
        p.getDataWithKey("k", cb);
        p.removeWithkey("k", cb);
        p.getDataWithKey("k", cb);
        assertArrayEquals(new Object[]{true}, got.get(0));
        assertArrayEquals(new Object[]{"v2"}, got.get(1));
        assertArrayEquals(new Object[]{true}, got.get(2));
        // After removal the lookup reports null rather than the old value.
        assertArrayEquals(new Object[]{null}, got.get(3));
    }

    @Test
    public void showToast() {
        AppAlert alert = mod(AppAlert.class);
        // Empty text is ignored and shows no toast at all.
        alert.showToast("", Toast.LENGTH_LONG);
        assertEquals(0, ShadowToast.shownToastCount());
        alert.showToast("hi", Toast.LENGTH_LONG);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void versionAndMarket() {
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        m.getAndroidVersion(cb);
        assertArrayEquals(new Object[]{"1.0.0"}, got.get(0));
        m.goToMarket();
        // Without activity checks, Robolectric records the market intent even though nothing
        // handles it.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.evlevan.galio.com", i.getDataString());
        assertEquals(0, ShadowToast.shownToastCount());
        // With activity checks on, starting an intent nothing resolves throws, so the second call
        // must fall back to the "no app market" toast.
        shadowOf(app).checkActivities(true);
        m.goToMarket();
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void location() {
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        m.location(cb);
        // Without location permission the callback is invoked with no arguments.
        assertEquals(0, waitCall(1).length);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // A last known GPS fix is set so the granted call can answer with latitude then longitude.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1);
        fix.setLongitude(113.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        m.location(cb);
        assertArrayEquals(new Object[]{23.1, 113.3}, waitCall(2));
        m.location(cb);
        // A third call gives the same fix again.
        assertArrayEquals(new Object[]{23.1, 113.3}, waitCall(3));
    }

    @Test
    public void customerService() {
        String key = app.getString(R.string.USER_DATA_KEY);
        // Stores a logged-in user so the service chat identifies the user by phone number.
        mod(APPSharePreference.class).saveData(key, "{\"id\":1001,\"nickname\":\"Lin\",\"phone\":\"13800001001\",\"identity\":2,\"integral\":1,"
                + "\"grade\":3,\"followCount\":0,\"status\":1,\"nextIntervalMin\":0,\"topIntegral\":0,\"balance\":1.5}", null);
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        m.conectService();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("13800001001", i.getStringExtra(ServiceActivity.EXTRA_USER_ID));
        // The service user info carries the nickname with an "android_" prefix.
        assertTrue(Unicorn.getUserInfo().data.contains("android_Lin"));
        mod(APPSharePreference.class).removeWithkey(key, null);
        // With no stored user the android_id is used as the id, and the user info takes the guest
        // form shown below.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "dev-42");
        m.conectService();
        assertEquals("dev-42", shadowOf(app).getNextStartedActivity().getStringExtra(ServiceActivity.EXTRA_USER_ID));
        assertTrue(Unicorn.getUserInfo().data.contains("android游客_dev-42"));
        m.logoutService();
        // Logging out of the service clears its user info.
        assertNull(Unicorn.getUserInfo());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goBigPicture() {
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        // An empty list opens no preview.
        m.goBigPicture(new JavaOnlyArray(), 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        m.goBigPicture(JavaOnlyArray.of("http://h/a.png", "http://h/b.png"), 1);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), i.getComponent().getClassName());
        List<ImageInfo> infos = (List<ImageInfo>) i.getSerializableExtra("IMAGE_INFO");
        assertEquals(2, infos.size());
        // Each URL is used as both the full image and the thumbnail.
        assertEquals("http://h/b.png", infos.get(1).getBigImageUrl());
        assertEquals("http://h/b.png", infos.get(1).getThumbnailUrl());
        assertEquals(1, i.getIntExtra("CURRENT_ITEM", -1));
    }

    private static File jpeg(File f, int side) throws Exception {
        // Random noise from a fixed seed compresses poorly, so the large image gives a big file
        // whose shrinking is easy to measure, and both files come out the same on every run.
        Random r = new Random(7);
        int[] px = new int[side * side];
        // Alpha is forced to 0xFF so every pixel is opaque before JPEG encoding.
        for (int k = 0; k < px.length; k++) px[k] = 0xFF000000 | r.nextInt(0xFFFFFF);
        Bitmap b = Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f;
    }

    /**
     * Native graphics mode really encodes and decodes pixels, so the file size and decoded width
     * can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressedImage() throws Exception {
        server = false; // own sandbox: the server started by the other tests' sandbox holds the port
        File dir = new File(app.getCacheDir(), "pics");
        dir.mkdirs();
        File big = jpeg(new File(dir, "big.jpg"), 1600), small = jpeg(new File(dir, "small.jpg"), 64);
        long bigLen = big.length();
        byte[] smallBytes = Files.readAllBytes(small.toPath());
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        m.compressedImage("file://" + big.getPath(), 100, cb);
        // Success is reported as a callback with no arguments.
        assertEquals(0, waitCall(1).length);
        // The big image is rewritten in place: smaller than before and 800 wide, half of its 1600.
        assertTrue(big.length() > 0 && big.length() < bigLen);
        assertEquals(800, android.graphics.BitmapFactory.decodeFile(big.getPath()).getWidth());
        // No temporary or extra file is left next to the images.
        assertArrayEquals(new String[]{"big.jpg", "small.jpg"}, sortedNames(dir));
        // The 64-pixel image is expected to stay byte for byte unchanged.
        m.compressedImage("file://" + small.getPath(), 100, cb);
        waitCall(2);
        assertArrayEquals(smallBytes, Files.readAllBytes(small.toPath()));
        assertArrayEquals(new String[]{"big.jpg", "small.jpg"}, sortedNames(dir));
    }

    private static String[] sortedNames(File dir) {
        // File.list gives no fixed order, so the names are sorted before comparing.
        String[] n = dir.list();
        java.util.Arrays.sort(n);
        return n;
    }

    @Test
    public void videoHelpers() throws Exception {
        File v = new File(app.getCacheDir(), "v.mp4");
        // 1234 zero bytes give a known file size; the content need not be real video.
        Files.write(v.toPath(), new byte[1234]);
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        m.compressedVideo("file://" + v.getPath(), cb);
        // The compressed path is the source name with "_compress" added, in the cache directory.
        assertArrayEquals(new Object[]{"file://" + new File(app.getCacheDir(), "v_compress.mp4").getPath()}, waitCall(1));
        ShadowMediaMetadataRetriever.addMetadata(v.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5999");
        m.getVideoSizeAndDuration("file://" + v.getPath(), cb);
        // Size comes back as a double in bytes and duration in whole seconds, so 5999 ms truncates
        // to 5.
        assertArrayEquals(new Object[]{1234.0, 5}, got.get(1));
        m.getVideoSizeAndDuration("file:///no/such.mp4", cb);
        // A missing file yields zero for both values instead of an error.
        assertArrayEquals(new Object[]{0.0, 0}, got.get(2));
        ShadowMediaMetadataRetriever.addFrame(v.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The pictures directory is created first so the frame's JPEG has somewhere to be written.
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).mkdirs();
        m.getVideoFirstFrame("file://" + v.getPath(), cb);
        String frame = (String) got.get(3)[0];
        assertTrue(frame, frame.startsWith("file:/") && frame.endsWith(".jpg"));
        // substring(5) drops the "file:" scheme to get the file path.
        assertTrue(new File(frame.substring(5)).length() > 0);
    }

    /** WeChat's part: its answer reaches the entry activity as an intent built by the SDK's own channel. */
    private Activity wxAnswer(Class<? extends Activity> entry, BaseResp resp, int errCode) {
        resp.errCode = errCode;
        // errStr includes the code so the error toast can be matched exactly, for example "err
        // -4".
        resp.errStr = "err " + errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = b;
        // send reports true once the intent to the target activity has been started.
        assertTrue(MMessageActV2.send(app, args));
        // The entry activity is built from the intent the channel started and must finish itself
        // after handling it.
        Activity a = Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(a.isFinishing());
        return a;
    }

    /** The PayReq sent, then WeChat's answer (paid, cancelled) reaches the JS callback through WXPayEntryActivity. */
    @Test
    public void wxPay() {
        APPCommonMoudle m = mod(APPCommonMoudle.class);
        // wxPayResult is itself a JSON string nested inside the outer JSON.
        String json = "{\"timeStamp\":\"1700\",\"sign\":\"SG\",\"wxPayResult\":\"{\\\"appid\\\":\\\"wxA\\\",\\\"mchId\\\":\\\"M1\\\","
                + "\\\"prepayId\\\":\\\"P1\\\",\\\"nonceStr\\\":\\\"N1\\\"}\"}";
        // This call uses the real WeChat API; the test only checks that the callback is kept for
        // the later answer.
        m.WXpay(json, cb);
        assertSame(cb, APPCommonMoudle.payCallback);
        IWXAPI real = MainApplication.mWxApi;
        List<Object> sent = new CopyOnWriteArrayList<>();
        // The proxy records only sendReq arguments; every method call returns a Boolean.
        MainApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, method, a) -> method.getName().equals("sendReq") && sent.add(a[0]));
        try {
            // Unparsable JSON sends nothing, so exactly one request is recorded.
            m.WXpay("not json", cb);
            m.WXpay(json, cb);
        } finally {
            MainApplication.mWxApi = real;
        }
        assertEquals(1, sent.size());
        PayReq r = (PayReq) sent.get(0);
        // appid, mchId, prepayId and nonceStr come from the nested object, timeStamp and sign from
        // the outer one, and the package value is fixed.
        assertEquals("wxA|M1|P1|Sign=WXPay|N1|1700|SG", String.join("|", r.appId, r.partnerId, r.prepayId, r.packageValue, r.nonceStr, r.timeStamp, r.sign));
        wxAnswer(WXPayEntryActivity.class, new PayResp(), BaseResp.ErrCode.ERR_OK);
        wxAnswer(WXPayEntryActivity.class, new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        // The stored pay callback gets the raw error code: 0 when paid, -2 when cancelled.
        assertArrayEquals(new Object[]{0}, got.get(0));
        assertArrayEquals(new Object[]{-2}, got.get(1));
    }

    /** WeChat login: SendAuth.Req sent; WXEntryActivity hands the code to JS, a toast on error, nothing on cancel. */
    @Test
    public void weChatLogin() {
        ShareModule s = mod(ShareModule.class);
        IWXAPI real = MainApplication.mWxApi;
        List<Object> sent = new CopyOnWriteArrayList<>();
        // isWXAppInstalled answers true through the short-circuit, and sendReq arguments are
        // recorded.
        MainApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, method, a) -> method.getName().equals("isWXAppInstalled") || method.getName().equals("sendReq") && sent.add(a[0]));
        try {
            // Platform 2 is WeChat; auth sends a login request asking for user info.
            s.auth(2, "", cb);
        } finally {
            MainApplication.mWxApi = real;
        }
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        wxAnswer(WXEntryActivity.class, resp, BaseResp.ErrCode.ERR_OK);
        // On success the auth code is handed to the JS callback.
        assertArrayEquals(new Object[]{"wx-code-1"}, got.get(0));
        wxAnswer(WXEntryActivity.class, new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED);
        // A denied login shows errStr as a toast and calls nothing back.
        assertEquals("err -4", ShadowToast.getTextOfLatestToast());
        wxAnswer(WXEntryActivity.class, new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(1, ShadowToast.shownToastCount());
        // A cancelled login shows no toast and calls nothing back, leaving one callback and one
        // toast in total.
        assertEquals(1, got.size());
    }

    @Test
    public void payAndAuth() {
        ShareModule s = mod(ShareModule.class);
        s.pay("order-1", cb);
        // pay reports an empty string to its callback.
        assertArrayEquals(new Object[]{""}, waitCall(1));
        s.auth(28, "auth-1", cb);
        // The auth request with code 28 ends in a failure toast carrying result status 6001.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("\"授权失败：\" resultStatus={6001}"));
        s.auth(5, "", cb);
        // Platform 5 fails because QQ is not installed, and the Throwable's text is shown as is.
        assertEquals("java.lang.Throwable: platform app not installed: QQ", ShadowToast.getTextOfLatestToast());
        s.auth(2, "", cb);
        // With no WeChat client installed, auth toasts instead of sending a request.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Only pay's callback ran; the auth failures report through toasts only.
        assertEquals(1, got.size());
    }

    /**
     * Registers a package as installed and, when asked, an activity that accepts plain-text
     * ACTION_SEND, so a share intent to that package can resolve.
     */
    private void install(String pkg, boolean sendHandler) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        if (sendHandler) {
            ComponentName c = new ComponentName(pkg, pkg + ".Share");
            IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                f.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        }
    }

    @Test
    public void shareAndBoard() throws Exception {
        ShareModule s = mod(ShareModule.class);
        Activity act = main.get();
        // Platform 0 with nothing installed reports "not installed" to both the callback and a
        // toast.
        s.share("desc", "http://h/i.png", "http://h/link", "title", 0, cb);
        assertArrayEquals(new Object[]{"未安装该软件"}, got.get(0));
        assertEquals("未安装该软件", ShadowToast.getTextOfLatestToast());
        // QQ gets a share handler; WeChat is installed but has none.
        install("com.tencent.mobileqq", true);
        install("com.tencent.mm", false);
        s.share("desc", "http://h/i.png", "http://h/link", "title", 0, cb);
        assertArrayEquals(new Object[]{"分享成功"}, waitCall(2));
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The shared text joins title, description and link with newlines.
        assertEquals("title\ndesc\nhttp://h/link", sent.getStringExtra(Intent.EXTRA_TEXT));
        s.share("desc", "http://h/i.png", null, "title", 2, cb);
        // WeChat is installed but nothing handles its share, so the share fails with that reason.
        assertArrayEquals(new Object[]{"分享失败：no app handles sharing to WEIXIN"}, waitCall(3));
        assertEquals("分享失败：no app handles sharing to WEIXIN", ShadowToast.getTextOfLatestToast());
        // The board lists one item per requested platform, in order: 0 is QQ and 2 is WEIXIN.
        s.openShared("t", "d", "http://h/l", "http://h/i.png", JavaOnlyArray.of(0, 2), cb);
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"QQ", "WEIXIN"}, shadowOf(board).getItems());
        // Choosing the first item shares to QQ and reports success.
        shadowOf(board).clickOnItem(0);
        assertArrayEquals(new Object[]{"分享成功"}, waitCall(4));
        // Clears the first dialog so the next wait finds the new board.
        ShadowAlertDialog.reset();
        s.openShared("t", "d", "http://h/l", "http://h/i.png", JavaOnlyArray.of(0), cb);
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Cancelling the board reports a cancelled share to the callback.
        assertArrayEquals(new Object[]{"取消分享"}, waitCall(5));
    }

    @Test
    public void pickerRegisteredAndCacheCleared() throws Exception {
        File cached = new File(app.getCacheDir(), "ZZImagePicker/sub/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3]);
        assertEquals("ZZImagePicker", mod(ZZImagePicker.class).getName());
        // Creating the picker module deletes its cache directory, nested files included.
        assertFalse(new File(app.getCacheDir(), "ZZImagePicker").exists());
    }

    @Test
    public void livePlayView() {
        // Started directly because this test needs the view manager, not a native module.
        start();
        PlayerViewManager vm = (PlayerViewManager) TestSupport.reactRoot(main.get()).getReactInstanceManager().getViewManager("RCTLivePlayView");
        PlayerView v = vm.createView(new ThemedReactContext((ReactApplicationContext) rc, main.get()));
        String path = new File(app.getCacheDir(), "clip.mp4").getPath();
        // The clip has a 4000 ms duration, which the seek and progress checks below rely on.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        vm.setProp(v, "url", path);
        vm.setProp(v, "loopPlay", true);
        assertTrue(v.plVideoView.isLooping());
        vm.setProp(v, "loopPlay", false);
        vm.setProp(v, "fullScreen", true);
        // Full screen rotates the display 270 degrees; leaving it returns to 0.
        assertEquals(270, v.plVideoView.getDisplayOrientation());
        vm.setProp(v, "fullScreen", false);
        assertEquals(0, v.plVideoView.getDisplayOrientation());
        vm.setProp(v, "mute", true);
        assertArrayEquals(new float[]{0, 0}, v.plVideoView.getVolume(), 0);
        vm.setProp(v, "mute", false);
        assertArrayEquals(new float[]{1, 1}, v.plVideoView.getVolume(), 0);
        vm.setProp(v, "fitParent", true);
        // The url prop set earlier is the video path.
        assertEquals(path, v.plVideoView.getVideoPath());
        int[] ids = {vm.getCommandsMap().get("start"), vm.getCommandsMap().get("stop"), vm.getCommandsMap().get("pause"),
                vm.getCommandsMap().get("resume"), vm.getCommandsMap().get("seek")};
        vm.receiveCommand(v, ids[0], null);
        assertTrue(v.plVideoView.isPlaying());
        // fitParent true gives aspect ratio mode 1 once playing; false gives 2.
        assertEquals(1, v.plVideoView.getDisplayAspectRatio());
        // Waits for at least two progress events while playing.
        TestSupport.idleUntil(() -> progress().size() >= 2);
        vm.receiveCommand(v, ids[2], null);
        assertFalse(v.plVideoView.isPlaying());
        vm.receiveCommand(v, ids[4], JavaOnlyArray.of(0.5));
        // Seek takes a fraction of the duration: 0.5 of 4000 ms is 2000 ms.
        assertEquals(2000, v.plVideoView.getCurrentPosition());
        vm.receiveCommand(v, ids[3], null);
        assertTrue(v.plVideoView.isPlaying());
        // 2000 ms after resuming at 2000 ms the clip reaches its end, so progress "1" is emitted
        // and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(progress().toString(), progress().contains("1"));
        assertFalse(v.plVideoView.isPlaying());
        vm.setProp(v, "fitParent", false);
        vm.receiveCommand(v, ids[0], null);
        assertEquals(2, v.plVideoView.getDisplayAspectRatio());
        vm.receiveCommand(v, ids[1], null);
        assertFalse(v.plVideoView.isPlaying());
        vm.receiveCommand(v, ids[0], null);
        vm.onDropViewInstance(v); // unmounted while playing
        // Dropping the view while it plays must stop it.
        assertFalse(v.plVideoView.isPlaying());
    }

    private List<String> progress() {
        List<String> out = new java.util.ArrayList<>();
        // Copies the emitted events into an array first and reads the progress of each
        // VideoProgress event.
        for (Object[] e : rc.getEmitted().toArray(new Object[0][])) {
            if ("VideoProgress".equals(e[0])) out.add(((JavaOnlyMap) e[1]).getString("progress"));
        }
        return out;
    }

    @Test
    public void vodPlayView() {
        start();
        VodPlayViewManager vm = (VodPlayViewManager) TestSupport.reactRoot(main.get()).getReactInstanceManager().getViewManager("RCTVodPlayView");
        VodPlayView v = vm.createView(new ThemedReactContext((ReactApplicationContext) rc, main.get()));
        // A second view with its own URL checks that commands act only on the view they target.
        vm.setProp(v, "url", "http://h/v.mp4");
        VodPlayView other = vm.createView(new ThemedReactContext((ReactApplicationContext) rc, main.get()));
        vm.setProp(other, "url", "http://h/other.mp4");
        vm.receiveCommand(v, vm.getCommandsMap().get("start"), null);
        assertEquals("http://h/v.mp4", v.txVodPlayer.getUrl());
        assertTrue(v.txVodPlayer.isPlaying());
        vm.receiveCommand(v, vm.getCommandsMap().get("pause"), null);
        assertFalse(v.txVodPlayer.isPlaying());
        vm.receiveCommand(v, vm.getCommandsMap().get("stop"), null);
        // stop clears the player's URL and destroys the video view, not only pausing it.
        assertNull(v.txVodPlayer.getUrl());
        assertTrue(v.txCloudVideoView.isDestroyed());
        vm.receiveCommand(other, vm.getCommandsMap().get("start"), null);
        assertEquals("http://h/other.mp4", other.txVodPlayer.getUrl());
        vm.onDropViewInstance(other); // unmounted while playing
        // Dropping a playing view destroys its video view.
        assertTrue(other.txCloudVideoView.isDestroyed());
    }

    @Test
    public void shareEntryActivity() {
        ShareEntryActivity a = Robolectric.buildActivity(ShareEntryActivity.class, new Intent().putExtra("k", "v")).setup().get();
        assertTrue(a.isFinishing());
        // The activity finishes at once with RESULT_OK and returns the intent extras it received
        // as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("v", shadowOf(a).getResultIntent().getStringExtra("k"));
    }
}
