/*
 * Native module "UMShareModule" that lets JavaScript run Alipay payment, log in through Alipay, QQ
 * or WeChat, and share links or images through the Umeng social SDK. The Alipay SDK calls block,
 * so pay and auth run them on new threads and post the result map to a main-looper Handler, which
 * reads the status and invokes the saved callback. Every SDK call and toast uses the static
 * Activity set by initActivity, so it must be called first. Callbacks sit in static fields, so a
 * new call replaces the callback of any call still pending.
 */
package com.evlevan.galio.com.rnModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.bean.AuthResult;
import com.evlevan.galio.com.bean.PayResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class ShareModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * The callbacks from the most recent share and auth calls; each new call overwrites the
     * previous value.
     */
    public static Callback resultCallback, authCallback;
    /**
     * Set by pay and invoked by mHandler when the SDK_PAY_FLAG message arrives.
     */
    private static Callback payCallback;
    private Context context;
    /**
     * The host Activity from initActivity, used for the Alipay tasks, the Umeng API, share actions
     * and toasts.
     */
    private static Activity mActivity;
    private static final String TAG = "ShareModule";
    /**
     * The two message codes tell the handler whether msg.obj holds a payment result or an auth
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Bound to the main looper, so results from the worker threads are handled, and callbacks and
     * toasts run, on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned on the payment thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d(TAG, "支付成功" + payResult);
                        try {
                            // The callback gets resultInfo on both success and failure, so
                            // JavaScript must read the result itself to tell them apart. If no
                            // callback has been set, the NullPointerException is caught and the
                            // result is dropped.
                            payCallback.invoke(resultInfo);
                        } catch (NullPointerException e) {

                        }

                    } else {
                        try {
                            payCallback.invoke(resultInfo);
                        } catch (NullPointerException e) {

                        }
                        Log.d(TAG, "支付失败" + payResult);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // msg.obj is the Map that authV2 returned on the auth thread.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.d(TAG, "授权成功" + authResult);
                        try {
                            // Only a successful auth invokes the JavaScript callback, passing the
                            // auth code; a failure only logs and shows a toast, so JavaScript gets
                            // no reply.
                            alipayAuthCallback.invoke(authResult.getAuthCode());
                        } catch (NullPointerException e) {

                        }
                    } else {
                        // 其他状态值则为授权失败
                        Log.d(TAG, "授权失败" + authResult);
                        showToast("\"授权失败：\" " + authResult);
                    }
                    break;
                }
            }
            ;
        }
    };

    /**
     * Must be called with the host Activity before pay, auth, share, openShared or showToast are
     * used.
     */
    public static void initActivity(Activity act) {
        mActivity = act;
    }


    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;

    }
    /**
     * Static so the static handler can reach it; auth stores the same callback here and in
     * authCallback.
     */
    private static Callback alipayAuthCallback;

    private static void runOnMainThread(Runnable runnable) {
        // Posts to the main-looper handler, so the runnable runs on the UI thread.
        mHandler.post(runnable);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Forwards the result to the Umeng API so that QQ login and sharing flows can finish; it
        // uses mActivity, not the activity argument.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void pay(final String orderInfo, Callback callback) {
        // Overwrites any earlier payment callback, so with two overlapping payments only the later
        // callback gets a result.
        payCallback = callback;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment UI finishes, which is why it runs on its own
                // thread and hands its result back through mHandler.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @ReactMethod
    public void auth(int plateform, final String authInfo, Callback callback) {
        authCallback = callback;
        // Code 5 is treated as 0 (QQ). plateform must be 5 or a code that getSharePlatform maps;
        // any other code yields null, and the equals call below then throws.
        plateform = plateform == 5 ? 0 : plateform;
        // ALIPAY,QQ,QZONE,WEIXIN,SINA
        SHARE_MEDIA share_media = getSharePlatform(plateform);
        Log.d(TAG, authInfo);
        this.alipayAuthCallback = callback;
        // Code 28 leads to Alipay and 0 or 5 to QQ. Every other mapped code, such as 2 or 3, falls
        // through to the WeChat branch.
        if (share_media.equals(SHARE_MEDIA.ALIPAY)) {
            Runnable authRunnable = new Runnable() {
                @Override
                public void run() {
                    AuthTask authTask = new AuthTask(mActivity);
                    Map<String, String> result = authTask.authV2(authInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_AUTH_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        } else if (share_media.equals(SHARE_MEDIA.QQ)) {
            // Fetches QQ user info through Umeng; only onComplete invokes the callback, while
            // errors show a toast and a cancel only logs.
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, share_media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Log.e(TAG, "授权开始");
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Log.e(TAG, "gwd授权取消");
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        System.out.println("键值对:" + entry);
                    }
                    for (String str : map.values()) {
                        System.out.println("values:" + str);
                    }
                    try {
                        // Passes the map's "accessToken" value, or null if the key is absent; a
                        // NullPointerException from the call is swallowed.
                        callback.invoke(map.get("accessToken"));
                    } catch (NullPointerException e) {

                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Toast.makeText(mActivity, throwable.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Log.e(TAG, "授权取消");
                }
            });
        } else {
            // This branch only sends a WeChat auth request and never invokes the callback here; if
            // WeChat is missing, it shows a toast and returns.
            if (!MainApplication.mWxApi.isWXAppInstalled()) {
                showToast("您还未安装微信客户端");
                return;
            }
            //发起微信登录授权请求
            final SendAuth.Req req = new SendAuth.Req();
            // The scope asks WeChat for user-info access, and WeChat returns the state value with
            // its response so the reply can be matched to this request.
            req.scope = "snsapi_userinfo";
            req.state = "lulu_wx_login";
            MainApplication.mWxApi.sendReq(req);
        }
    }

    @ReactMethod
    public void share(final String content, String imgUrl, String url, String title, int type,
                      final Callback callback) {
        // The callback is also kept in resultCallback, while the listeners below use the captured
        // parameter.
        resultCallback = callback;
        // type must be a code that getSharePlatform maps; for example, 2 gives WEIXIN and 3 gives
        // WEIXIN_CIRCLE.
        final SHARE_MEDIA share_media = getSharePlatform(type);
        // If the target app is not installed, the callback gets "未安装该软件" and a toast is shown, and
        // nothing is shared.
        if (UMShareAPI.get(mActivity).isInstall(mActivity, share_media)) {

            // Both media objects are built every time, but only one of them is shared, depending
            // on url.
            final UMImage image = new UMImage(context, imgUrl);
            final UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(new UMImage(context, imgUrl));
            web.setDescription(content);
            // A null url shares only the image; otherwise a web link is shared with its title,
            // description and the image as a thumbnail.
            if (url == null) {
                // React methods run off the UI thread, so the share action is started on the main
                // looper.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(mActivity)
                                .setPlatform(share_media)
                                .withMedia(image)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        try {
                                            // Each outcome reports a fixed Chinese message to
                                            // JavaScript: success, failure with the error message,
                                            // or cancel.
                                            callback.invoke("分享成功");
                                        } catch (NullPointerException e) {

                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        // A failure both shows a toast and reports the error
                                        // message through the callback.
                                        showToast("分享失败：" + throwable.getMessage());
                                        try {
                                            callback.invoke("分享失败：" + throwable.getMessage());
                                        } catch (NullPointerException e) {

                                        }

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        try {
                                            callback.invoke("分享取消");
                                        } catch (NullPointerException e) {

                                        }
                                    }
                                }).share();
                    }
                });

            } else {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(mActivity)
                                .setPlatform(share_media)
                                .withMedia(web)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        try {
                                            callback.invoke("分享成功");
                                        } catch (NullPointerException e) {

                                        }

                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        showToast("分享失败：" + throwable.getMessage());
                                        try {
                                            callback.invoke("分享失败：" + throwable.getMessage());
                                        } catch (NullPointerException e) {

                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        try {
                                            callback.invoke("分享取消");
                                        } catch (NullPointerException e) {

                                        }
                                    }
                                })
                                .share();
                    }
                });
            }

        } else {
            try {
                callback.invoke("未安装该软件");
            } catch (NullPointerException e) {

            }

            showToast("未安装该软件");
        }
    }

    @Override
    public String getName() {
        return "UMShareModule";
    }


    /**
     * Logs the text and shows a short toast over mActivity; the handler calls it on the main
     * thread.
     */
    public static void showToast(String text) {
        Log.d(TAG, text);
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps JavaScript codes to Umeng platforms: 0 QQ, 1 SINA, 2 WEIXIN, 3 WEIXIN_CIRCLE, 4 QZONE
     * and 28 ALIPAY. Any other code returns null.
     */
    private SHARE_MEDIA getSharePlatform(int type) {
        SHARE_MEDIA platform = null;
        switch (type) {
            case 0:
                platform = SHARE_MEDIA.QQ;
                break;
            case 1:
                platform = SHARE_MEDIA.SINA;
                break;
            case 2:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 4:
                platform = SHARE_MEDIA.QZONE;
                break;
            case 28:
                platform = SHARE_MEDIA.ALIPAY;
                break;
        }
        return platform;
    }


    @ReactMethod
    public void openShared(String title, String description, String link, String imag, ReadableArray mediaList,
                           final Callback callback) {
        // Each code in mediaList is converted through getSharePlatform; for example, [2, 3] gives
        // WEIXIN and WEIXIN_CIRCLE, and an unmapped code leaves a null entry.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            displaylist[i] = getSharePlatform(mediaList.getInt(i));
        }
        final UMWeb umweb = new UMWeb(link);
        umweb.setTitle(title);
        umweb.setDescription(description);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // open() shows Umeng's share panel limited to displaylist, so the user picks the
                // platform and the link is shared as a web page.
                new ShareAction(mActivity).setDisplayList(displaylist)
                        .withMedia(umweb)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // The callback receives one message: success, failure with the
                                // error text, or "取消分享" on cancel.
                                callback.invoke("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                callback.invoke("分享失败：" + throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                callback.invoke("取消分享");
                            }
                        }).open();
            }
        });

    }
}
