/*
 * Hosts the React Native UI inside a splash layout and ties it to native services. On creation it
 * signs the user into the live-room IM service, builds a ReactInstanceManager that loads the JS
 * bundle chosen by getJSBundlePath, and mounts either the "majia" or the "Galio" component.
 * Lifecycle calls, the back key, new intents, activity results and permission results are all
 * forwarded to the React instance. Failed live-room logins go through the handler to
 * reConnectLiveRoom, which retries every two seconds until a count is reached. EventBus events
 * drive retries, update checks, window flags and system UI visibility, and IM text messages
 * holding JSON are passed to JS as "thirdLineMsg" events.
 */
package com.evlevan.galio.com;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.android.react.lottie.LottiePackage;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.horcrux.svg.SvgPackage;
import com.evlevan.galio.com.bean.GradeImg;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.InitData;
import com.evlevan.galio.com.bean.MessageBean;
import com.evlevan.galio.com.bean.SignData;
import com.evlevan.galio.com.bean.UserData;
import com.evlevan.galio.com.constants.Keys;
import com.evlevan.galio.com.helper.SystemHelper;
import com.evlevan.galio.com.liveroom.IMLVBLiveRoomListener;
import com.evlevan.galio.com.liveroom.MLVBLiveRoom;
import com.evlevan.galio.com.liveroom.MLVBLiveRoomImpl;
import com.evlevan.galio.com.liveroom.roomutil.commondef.LoginInfo;
import com.evlevan.galio.com.rnModule.APPCommonMoudle;
import com.evlevan.galio.com.rnModule.MyRNPackage;
import com.evlevan.galio.com.rnModule.PickerPackage;
import com.evlevan.galio.com.rnModule.ShareModule;
import com.evlevan.galio.com.rnModule.SharePackage;
import com.evlevan.galio.com.rnModule.ZZImagePicker;
import com.evlevan.galio.com.updater.FilePaths;
import com.evlevan.galio.com.updater.GradeImgCallBack;
import com.evlevan.galio.com.updater.GradeImgManager;
import com.evlevan.galio.com.updater.InitCallBack;
import com.evlevan.galio.com.updater.RNHotUpdateFileUtils;
import com.evlevan.galio.com.updater.SignCallBack;
import com.evlevan.galio.com.updater.SignManager;
import com.evlevan.galio.com.updater.UpdateManager;
import com.evlevan.galio.com.utils.MyEvents;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

/**
 * Implements DefaultHardwareBackBtnHandler so React Native can hand an unhandled back press to
 * invokeDefaultOnBackPressed. Implements PermissionAwareActivity so native modules can request
 * permissions through requestPermissions with a listener.
 */
public class MainActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler , PermissionAwareActivity{
    static final String TAG = "MainActivity";
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Created in onCreate on both branches; only onKeyUp reads it, and only inside the
     * developer-support path.
     */
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    /**
     * Listener from the last requestPermissions call; it is cleared once it reports that it
     * consumed a result.
     */
    @Nullable
    private PermissionListener mPermissionListener;
    /**
     * Pending delivery of a permission result. It is built in onRequestPermissionsResult, then run
     * and dropped in the next onResume.
     */
    @Nullable
    private Callback mPermissionsCallback;
    /**
     * Holds the DownloadBuilder from the latest appUpdate or checkAppUpdate run, and is replaced
     * on each call.
     */
    private DownloadBuilder builder;
    /**
     * Counts reConnectLiveRoom attempts. The login error in onCreate resets it to 0, and once a
     * failed attempt sees it at 3 or more no further retry is queued.
     */
    public static int loginFailCount;
    /**
     * Pixel size of the default display, set in onCreate only on the non-majia branch; the majia
     * branch leaves these statics unchanged.
     */
    public static int width;
    public static int height;

    /**
     * Used as Message.what for the delayed live-room retry; handleMessage reacts only to this
     * value.
     */
    public final int LOGIN_LIVE_ROOM_FAIL = 0;


    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so messages are handled there. onDestroy removes all pending retries.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_LIVE_ROOM_FAIL:
                    reConnectLiveRoom();
                    break;
            }
        }
    };

    /**
     * Retry path for live-room login: it counts the attempt, fetches a fresh signature, then logs
     * in again on the UI thread. Traced from a first failure in onCreate: the count is reset to 0,
     * the first retry makes it 1 and a failure reschedules, and at 2 it reschedules again. At 3 a
     * failure shows a long toast and queues nothing, so three retries follow the initial attempt.
     * If the signature request fails, it only logs and nothing reschedules.
     */
    void reConnectLiveRoom() {
        loginFailCount++;
        SignManager.getSignManager().signInfo(new SignCallBack() {
            @Override
            public void onSuccess(HttpResult<SignData> signDataHttpResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared live-room instance is cast to MLVBLiveRoomImpl, and login is
                        // made on it with a LoginInfo built from the signature data.
                        final MLVBLiveRoomImpl livRoom = (MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(getApplicationContext());
                        SignData data = signDataHttpResult.getData();
                        UserData userData;
                        Gson gson = new Gson();
                        LoginInfo loginInfo = new LoginInfo();
                        // Same fixed sdkAppID as the login in onCreate.
                        loginInfo.sdkAppID = 1400292726;
                        loginInfo.userID = data.getId() + "";
                        loginInfo.userName = data.getNickname();
                        // A cached user JSON, when present, supplies the avatar and becomes
                        // APPCommonMoudle.userData. Otherwise a minimal UserData is built with the
                        // signed nickname and grade 1, and no avatar is set.
                        String userJson = PrefsUtils.getString(MainActivity.this, getString(R.string.USER_DATA_KEY), "");
                        if (!TextUtils.isEmpty(userJson)) {
                            userData = gson.fromJson(userJson, UserData.class);
                            APPCommonMoudle.signData = data;
                            loginInfo.userAvatar = userData.getHeadImgUri();
                            APPCommonMoudle.userData = userData;
                        } else {
                            userData = new UserData();
                            userData.setNickname(data.getNickname());
                            userData.setGrade(1);
                            APPCommonMoudle.signData = data;
                            APPCommonMoudle.userData = userData;
                            userJson = gson.toJson(userData);
                        }
                        // userSig comes from the same sign response as the ID and nickname, so
                        // every retry uses a freshly fetched signature.
                        loginInfo.userSig = data.getSign();
                        livRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.d(TAG, "登录失败");
                                // The count was already incremented for this attempt, so the third
                                // failed retry ends the loop with a toast carrying the SDK error
                                // message.
                                if (loginFailCount >= 3) {
                                    Toast.makeText(MainActivity.this, "im登录失败,请检查网络重新登录,否则直播功能不可用error:" + errorMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    // Retries again after 2000 ms through handler, which lands
                                    // back in reConnectLiveRoom.
                                    handler.sendEmptyMessageDelayed(LOGIN_LIVE_ROOM_FAIL, 2000);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "登录成功");
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(Throwable error) {
                Log.d(TAG, "签名失败");
            }
        });
    }


    /**
     * Shows the splash layout first and hands the application a weak reference, so the application
     * does not keep this activity from being collected. It then starts the sign-and-login request
     * before building React. The isMaJia Intent extra picks the bundle and the component. Only the
     * non-majia branch passes props, checks for updates, registers with EventBus, records the
     * screen size and listens for IM messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ImageView imageView = findViewById(R.id.img);
        MainApplication application = (MainApplication)getApplication();
        application.setMainActivity(new WeakReference<>(this));
        // Both callbacks are empty, so nothing in this activity depends on the outcome of this
        // request.
        GradeImgManager.getGradeImgManager().getGradeImg(this, new GradeImgCallBack() {
            @Override
            public void onSuccess(HttpResult<List<GradeImg>> gradeImgHttpResult) {

            }

            @Override
            public void onError(Throwable error) {

            }
        });
        // Same sign-then-login sequence as reConnectLiveRoom, except that a login error here
        // resets loginFailCount before scheduling the first retry. Each activity start therefore
        // gets a full set of retries.
        SignManager.getSignManager().signInfo(new SignCallBack() {
            @Override
            public void onSuccess(HttpResult<SignData> signDataHttpResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final MLVBLiveRoomImpl livRoom = (MLVBLiveRoomImpl) MLVBLiveRoom.sharedInstance(getApplicationContext());
                        SignData data = signDataHttpResult.getData();
                        UserData userData;
                        Gson gson = new Gson();
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.sdkAppID = 1400292726;
                        loginInfo.userID = data.getId() + "";
                        loginInfo.userName = data.getNickname();
                        String userJson = PrefsUtils.getString(MainActivity.this, getString(R.string.USER_DATA_KEY), "");
                        if (!TextUtils.isEmpty(userJson)) {
                            userData = gson.fromJson(userJson, UserData.class);
                            APPCommonMoudle.signData = data;
                            loginInfo.userAvatar = userData.getHeadImgUri();
                            APPCommonMoudle.userData = userData;
                        } else {
                            userData = new UserData();
                            userData.setNickname(data.getNickname());
                            userData.setGrade(1);
                            APPCommonMoudle.signData = data;
                            APPCommonMoudle.userData = userData;
                            userJson = gson.toJson(userData);
                        }
                        loginInfo.userSig = data.getSign();
                        livRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.d(TAG, "登录失败");
                                // Reset before the first retry; reConnectLiveRoom increments the
                                // count from here.
                                loginFailCount = 0;

                                handler.sendEmptyMessageDelayed(LOGIN_LIVE_ROOM_FAIL, 2000);
                            }

                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "登录成功");
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(Throwable error) {
                Log.d(TAG, "签名失败");
            }
        });
        FrameLayout frameLayout= findViewById(R.id.fragment_container);
        // Root view that supports the gesture handler package registered in the builder below; it
        // is mounted into fragment_container on both branches.
        mReactRootView = new RNGestureHandlerEnabledRootView(this);
        PushAgent.getInstance(this).onAppStart();
        ShareModule.initActivity(MainActivity.this);
        // Builder shared by both branches. The packages listed are the native modules and views
        // the JS side can reach. setBundleAssetName(null) leaves loading to the file path set
        // below.
        final ReactInstanceManagerBuilder reactBuilder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName(null)
                .setJSMainModulePath("index")
                .addPackages(new ArrayList<ReactPackage>(Arrays.asList(
                        new MainReactPackage()
                        , new LottiePackage()
                        , new RNGestureHandlerPackage()
                        , new ReanimatedPackage()
                        , new RNScreensPackage()
                        , new RNCWebViewPackage()
                        , new MyRNPackage()
                        , new SharePackage()
                        , new BlurViewPackage()
                        , new RNPermissionsPackage()
                        , new RNCameraPackage()
                        , new PickerPackage()
                        , new SvgPackage()
                        , new RNViewShotPackage()
                        , new CameraRollPackage())))
                .setUseDeveloperSupport(true)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
        boolean isMaJia = getIntent().getBooleanExtra("isMaJia", false);

        // JS is loaded from the file returned by getJSBundlePath. setUseDeveloperSupport(false)
        // replaces the true set in the chain, so the bundle file is used rather than a development
        // server.
        reactBuilder.setJSBundleFile(getJSBundlePath(isMaJia));
        reactBuilder.setUseDeveloperSupport(false);
        if (isMaJia) {
            // The majia branch starts the "majia" component with empty props. It skips the update
            // check, EventBus registration, screen metrics and the IM listener, so the @Subscribe
            // methods below never receive events for this instance.
            mReactInstanceManager = reactBuilder.build();
            Bundle initialProps = new Bundle();
            mReactRootView.startReactApplication(mReactInstanceManager, "majia", initialProps);
            frameLayout.addView(mReactRootView);
            mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            mReactInstanceManager = reactBuilder.build();
            Bundle initialProps = new Bundle();
            // Reads the first-start flag (default true) and stores false at once. For example,
            // launch 1 passes firstStart=true to JS, and launch 2 passes false.
            boolean firstStart = PrefsUtils.getBoolean(MainActivity.this, Keys.APP_FIRST_START, true);
            if (firstStart) {
                PrefsUtils.pueBoolean(MainActivity.this, Keys.APP_FIRST_START, false);
            }
            // Props seen by the Galio component: config always, userInfo only when SystemHelper
            // returns a user bundle, and firstStart.
            initialProps.putBundle("config", SystemHelper.getHttpConigBundle());
            if (SystemHelper.getUserBundle() != null) {
                initialProps.putBundle("userInfo", SystemHelper.getUserBundle());
            }
            initialProps.putBoolean("firstStart", firstStart);
            mReactRootView.startReactApplication(mReactInstanceManager, "Galio", initialProps);
            frameLayout.addView(mReactRootView);
            mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            // appUpdate works from initData already held by the application and returns at once if
            // that is still null.
            appUpdate();
            // EventBus throws if the same subscriber is registered twice, so the check keeps a
            // repeated onCreate path from failing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Screen size in pixels from the default display, stored in the static width and
            // height for use elsewhere.
            WindowManager wm = this.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
            handleThirdLineMsg();
            ZZImagePicker.clearCache(MainActivity.this);
        }
    }

    /**
     * Kept so that onDestroy can remove this same listener object from TIMManager.
     */
    private TIMMessageListener thirdLineListener;

    /**
     * Registers a TIM message listener. For each new message in a one-to-one (C2C) conversation,
     * element 0 must be text that parses as a JSON object; the raw text is then emitted to JS as
     * "thirdLineMsg" and the method returns true at once. Later messages in that batch are left
     * unprocessed here. Text that is not JSON prints a stack trace and the loop continues. False
     * is returned when nothing was emitted, including when no React context exists yet.
     */
    private void handleThirdLineMsg() {
        TIMManager.getInstance().addMessageListener(thirdLineListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    // Only the first element is read, so each C2C message must carry at least one
                    // element.
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        //接收第三方会话消息
                        TIMElem elem = msg.getElement(0);
                        if (elem.getType() == TIMElemType.Text){
                            TIMTextElem textElem = (TIMTextElem)elem;
                            try {
                                // Parsing serves only as a check; JS receives the unparsed text
                                // string, not the JSONObject.
                                JSONObject messageJson = new JSONObject(textElem.getText());
                                Log.d(TAG,messageJson.toString());
                                //发送MsgEvent到js
                                if(mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null){
                                    mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit( "thirdLineMsg",textElem.getText());
                                    return true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Forwards the pause to React and pairs the MobclickAgent call with the one in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * React is resumed first, so a pending permission result runs with the host already active.
     * The callback is then cleared so each result is delivered once. A NullPointerException thrown
     * by the callback is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        if(mPermissionsCallback != null){
            try {
                mPermissionsCallback.invoke();
            }catch (NullPointerException e){

            }
            mPermissionsCallback = null;
        }
        MobclickAgent.onResume(this);

    }

    /**
     * Removes the IM listener and all pending handler messages so that no retry runs after
     * destruction. It then tears down React and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TIMManager.getInstance().removeMessageListener(thirdLineListener);
        handler.removeCallbacksAndMessages(null);

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Every result goes both to React, for modules that started activities, and to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Developer shortcuts run only when getUseDeveloperSupport returns true: the menu key opens
     * the dev dialog and a double tap of R reloads JS. That method returns false in this class, so
     * keys fall through to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            } else if (Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                    .didDoubleTapR(keyCode, getCurrentFocus())) {
                mReactInstanceManager.getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With developer support, a fast-forward press starts tracking and consumes the down event,
     * which is needed for a long press to reach onKeyLongPress.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null && getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A long press of fast-forward opens the dev options dialog when developer support applies.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null && getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * React gets the back press first. If JS does not handle it, React calls
     * invokeDefaultOnBackPressed, which runs the platform behaviour.
     */
    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * With a React instance, the intent goes only to React and the superclass method is not
     * called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Fixed to false; it gates every developer key shortcut above.
     */
    public boolean getUseDeveloperSupport(){
        return false;
    }

    /**
     * Stores the listener before asking the system, so the result can later be routed to it
     * through onRequestPermissionsResult and onResume.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }


    /**
     * Shows an update dialog when the application's initData lists a newer Android version code
     * than the installed one. The first three characters of versionName are joined with dots, so
     * "123" becomes "1.2.3"; it needs at least three characters. updateType 2 uses the second
     * dialog layout with isForce true, and any other value uses the first layout with isForce
     * false. Both paths turn notification on, hide the downloading dialog and show a failure
     * dialog.
     */
    private void appUpdate() {
        InitData initData = MainApplication.getApplication().initData;
        if (initData == null) {
            return;
        }
        // The version is compared as a long against SystemHelper.getVersionCode(); an equal or
        // lower value shows nothing.
        int newVersion = initData.getAndroidAppVersion().get("version").getAsInt();
        if(SystemHelper.getVersionCode().longValue()<(long) newVersion){
            String versionName = initData.getAndroidAppVersion().get("versionName").getAsString();
            String name = versionName.substring(0, 1) + "." + versionName.substring(1, 2) + "." + versionName.substring(2, 3);
            UIData uiData = UIData.create();
            uiData.setTitle("转宝贝" + name + "版震撼来袭!");
            uiData.setDownloadUrl(initData.getAndroidAppVersion().get("versionUrl").getAsString());
            uiData.setContent(initData.getAndroidAppVersion().get("versionMessage").getAsString());
            int updateType = initData.getAndroidAppVersion().get("updateType").getAsInt();
            if (updateType == 2) {
                builder = AllenVersionChecker
                        .getInstance()
                        .downloadOnly(uiData);
                builder.setShowNotification(true);
                builder.setShowDownloadingDialog(false);
                builder.setShowDownloadFailDialog(true);
                builder.setCustomVersionDialogListener(createCustomDialogTwo(true));
                builder.executeMission(MainActivity.this);
            } else {
                builder = AllenVersionChecker
                        .getInstance()
                        .downloadOnly(uiData);
                builder.setShowNotification(true);
                builder.setShowDownloadingDialog(false);
                builder.setShowDownloadFailDialog(true);
                builder.setCustomVersionDialogListener(createCustomDialogOne(false));
                builder.executeMission(MainActivity.this);
            }
        }

    }

    /**
     * Schedules a retry without resetting loginFailCount, so it continues the current count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusLiveRoomLoginFail(MyEvents.LiveRoomLoginFail liveRoomLoginFail) {
        handler.sendEmptyMessageDelayed(LOGIN_LIVE_ROOM_FAIL, 2000);
    }
    /**
     * Runs the full update check on the main thread, where checkAppUpdate shows its toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusAppCheckUpdate(MyEvents.AppCheckUpdate appCheckUpdate) {
        checkAppUpdate();
    }
    /**
     * Clears the fullscreen flag and removes the window background a second later. The isDestroyed
     * check keeps the delayed runnable from touching an activity that is already gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusRNStart(MyEvents.RNStart rnStart) {
        Log.d(TAG,"eventBusRNStart");
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if(!isDestroyed()){
                            getWindow().getDecorView().setBackground(null);
                        }
                    }
                },
                1000);


    }

    /**
     * When no app version key is stored, it first clears hot-update state: it deletes the RN
     * directory, stores "app" and drops the RN version key. It then copies bundle.zip from assets
     * into the base directory and fetches init data. A 200 response is stored on the application
     * and compared with the installed version code, as appUpdate does. Any other code is routed
     * into onError, so errors show the same "latest version" toast as an up-to-date result.
     */
    private void checkAppUpdate() {
        Log.d(TAG,"checkUpdate: ");
        String version = PrefsUtils.getString(this, Keys.APP_VERSION_KEY, null);
        if (version == null) {
            RNHotUpdateFileUtils.deleteDirs(FilePaths.RN);
            PrefsUtils.putString(this, Keys.APP_VERSION_KEY, "app");
            PrefsUtils.removeKey(this, Keys.RN_VERSION_KEY);
        }
        //将bundle.zip从assets复制到基础目录
        RNHotUpdateFileUtils.copyAssetsToBase("bundle.zip", this);
        UpdateManager.getUpdateManager().initInfo(new InitCallBack() {
            @Override
            public void onSuccess(HttpResult<InitData> initDataHttpResult) {
                if (initDataHttpResult.getCode() == 200) {
                    InitData initData = initDataHttpResult.getData();
                    // Stored on the application, where appUpdate reads the same field on a later
                    // start.
                    MainApplication.getApplication().initData = initData;
                    int newVersion = initData.getAndroidAppVersion().get("version").getAsInt();
                    int updateType = initData.getAndroidAppVersion().get("updateType").getAsInt();
                    Long versionCode = SystemHelper.getVersionCode();
                            InitData storedInitData = MainApplication.getApplication().initData;
                            if (storedInitData == null) {
                                Toast.makeText(MainActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            } else {
                                // For example, an installed code of 10 against version 11 shows
                                // the dialog, while 11 against 11 shows the toast.
                                if (versionCode.longValue() < (long) newVersion) {
                                    String versionName = storedInitData.getAndroidAppVersion().get("versionName").getAsString();
                                    String name = versionName.substring(0, 1) + "." + versionName.substring(1, 2) + "." + versionName.substring(2, 3);
                                    UIData uiData = UIData.create();
                                    uiData.setTitle("转宝贝" + name + "版震撼来袭!");
                                    uiData.setDownloadUrl(storedInitData.getAndroidAppVersion().get("versionUrl").getAsString());
                                    uiData.setContent(storedInitData.getAndroidAppVersion().get("versionMessage").getAsString());
                                    int storedUpdateType = storedInitData.getAndroidAppVersion().get("updateType").getAsInt();
                                    if (storedUpdateType == 2) {
                                        builder = AllenVersionChecker
                                                .getInstance()
                                                .downloadOnly(uiData);
                                        builder.setShowNotification(true);
                                        builder.setShowDownloadingDialog(false);
                                        builder.setShowDownloadFailDialog(true);
                                        builder.setCustomVersionDialogListener(createCustomDialogTwo(true));
                                        builder.executeMission(MainActivity.this);
                                    } else {
                                        builder = AllenVersionChecker
                                                .getInstance()
                                                .downloadOnly(uiData);
                                        builder.setShowNotification(true);
                                        builder.setShowDownloadingDialog(false);
                                        builder.setShowDownloadFailDialog(true);
                                        builder.setCustomVersionDialogListener(createCustomDialogOne(false));
                                        builder.executeMission(MainActivity.this);
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                } else {
                    // Routes a non-200 code into this callback's own onError with the server
                    // message, which shows the toast.
                    onError(new Error(initDataHttpResult.getMsg()));
                }
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(MainActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The result is not delivered here. It is wrapped in mPermissionsCallback and run in the next
     * onResume. The listener is cleared only when it returns true, so a listener that returns
     * false stays registered for later results.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }
    /**
     * Forwards window focus changes to React when an instance exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onWindowFocusChange(hasFocus);
        }
    }

    /**
     * Builds the dialog from the first layout. Literal backslash-n sequences in the content become
     * line breaks, touches outside do not cancel it, and isForce is passed to BaseDialog
     * unchanged.
     */
    private CustomVersionDialogListener createCustomDialogOne(final boolean isForce) {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_one_layout,isForce);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent().replace("\\n", "\n"));
            baseDialog.setCanceledOnTouchOutside(false);
            return baseDialog;
        };
    }

    /**
     * Same as createCustomDialogOne but with the second layout; both update paths call it with
     * isForce true when updateType is 2.
     */
    private CustomVersionDialogListener createCustomDialogTwo(final boolean isForce) {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout,isForce);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent().replace("\\n", "\n"));
            baseDialog.setCanceledOnTouchOutside(false);
            return baseDialog;
        };
    }

    /**
     * Bundle choice: majia always uses RN_MAJIA_INDEX. Otherwise it uses RN_NEW_INDEX when that
     * file exists on disk, else RN_BASE_INDEX.
     */
    private String getJSBundlePath(boolean isMaJia){
        String path = FilePaths.RN_BASE_INDEX;
        if (isMaJia){
            path = FilePaths.RN_MAJIA_INDEX;
        }else{
            File bundeIndex = new File(FilePaths.RN_NEW_INDEX);
            if(bundeIndex.exists()){
                path = FilePaths.RN_NEW_INDEX;
            }
        }
        return path;
    }
    /**
     * Priority 100 delivers MessageBean here ahead of lower-priority subscribers on the same
     * thread mode. A true flag hides the navigation bar in sticky immersive mode; false restores
     * the visible system UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false,priority = 100)
    public void onEvent(MessageBean messageBean) {
        if(messageBean.flag){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else{
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }
}
