/*
 * Sets up the app's third-party SDKs from the application object. init stores the MainApplication
 * in a static field and returns the single shared instance, and most init methods return that same
 * instance so calls can be chained. init must run before any other method, because every one of
 * them reads mContext. Keys come from EnvConfig.get().common, and some SDKs are skipped when their
 * key is empty. The Umeng push setup instead reads its key and secret from string resources.
 */
package com.evlevan.galio.com.helper;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.soloader.SoLoader;
import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.R;
import com.evlevan.galio.com.config.EnvConfig;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.lzy.ninegrid.NineGridView;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ApplicationHelper {

    private static final String TAG = "ApplicationHelper";

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static ApplicationHelper mInstance = new ApplicationHelper();
    /**
     * Shared by every method and by the inner image loader; it is set only by init.
     */
    private static MainApplication mContext;

    private ApplicationHelper() {

    }

    /**
     * Calling init again replaces the stored application but returns the same instance.
     */
    public static ApplicationHelper init(MainApplication context) {
        mContext = context;
        return mInstance;

    }

    public ApplicationHelper initRN() {
        Log.d(TAG, "initRN: ");
        // Native libraries are loaded through SoLoader before initializeFlipper runs.
        SoLoader.init(mContext, /* native exopackage */ false);
        initializeFlipper(mContext);
        return mInstance;

    }

    /**
     * 友盟推送SDK
     */
    public void initUmengPushSDK() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(mContext, mContext.getString(R.string.UMKey), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, mContext.getString(R.string.messageSecret));
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // On success, s is the device token from the push service. It is written to prefs under
        // "client", replacing any earlier value.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("walle", "--->>> onSuccess, s is " + s);
                PrefsUtils.putString(mContext, "client", s);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("walle", "--->>> onFailure, s is " + s + ", s1 is " + s1);
            }
        });
    }

    public ApplicationHelper initWeChat() {
        String appId = EnvConfig.get().common.wechatKey;
        // Kept in the static MainApplication.mWxApi so other code can reach the API object, then
        // registered with the same appId.
        MainApplication.mWxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        MainApplication.mWxApi.registerApp(appId);
        return mInstance;
    }

    public ApplicationHelper initUM() {
        // When UMKey is empty, the whole block is skipped, so the share platforms below are not
        // configured either.
        if (!TextUtils.isEmpty(EnvConfig.get().common.UMKey)) {
            // The channel name from SystemHelper is passed as the Umeng channel, and no push
            // secret is given here.
            UMConfigure.init(mContext, EnvConfig.get().common.UMKey, SystemHelper.getChannelName(),
                    UMConfigure.DEVICE_TYPE_PHONE, null);
            PlatformConfig.setWeixin(EnvConfig.get().common.wechatKey, EnvConfig.get().common.wechatSecret);
            PlatformConfig.setQQZone(EnvConfig.get().common.QQzoneId, EnvConfig.get().common.QQzoneKey);
            PlatformConfig.setSinaWeibo(EnvConfig.get().common.sinaWeiboKey, EnvConfig.get().common.sinaWeiboSecret, "http://sns.whalecloud.com");
            PlatformConfig.setAlipay(EnvConfig.get().common.AliAppId);
        }
        return mInstance;
    }

    public ApplicationHelper initBugly() {
        // Crash reporting is set up only when a Bugly app id is configured.
        if (!TextUtils.isEmpty(EnvConfig.get().common.Bugly)) {
            String packageName = mContext.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
            // Uploads happen only from the main process, whose name equals the package name. For
            // example, "pkg" matches but "pkg:push" does not. A null name, when cmdline could not
            // be read, is treated as the main process.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            // The third argument turns Bugly's debug mode off.
            CrashReport.initCrashReport(mContext, EnvConfig.get().common.Bugly, false, strategy);
        }
        return mInstance;
    }

    public ApplicationHelper initNineGridView() {
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                // Grid images load through Glide, showing the default image until the URL finishes
                // loading.
                Glide.with(context).load(url)
                        .placeholder(R.drawable.em_default_image)
                        .into(imageView);

            }

            @Override
            public Bitmap getCacheImage(String url) {
                return null;
            }
        });
        return mInstance;
    }

    /**
     * 初始化应用进入前后台
     */
    public void initFrontBack() {
        // The listener only logs each switch between foreground and background.
        new AppFrontBackHelper().register(mContext, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.d(TAG, "\u524d\u53f0 ");
            }

            @Override
            public void onBack() {
                Log.d(TAG, "\u540e\u53f0 ");
            }
        });
    }

    /**
     * 初始化七鱼
     */
    public ApplicationHelper initQiYu() {
        YSFOptions options = new YSFOptions();
        options.uiCustomization = new UICustomization();
        options.uiCustomization.titleCenter = true;
        // GlideImageLoader supplies the image loading that the customer-service SDK asks for.
        Unicorn.init(mContext, "YOUR_QIYU_APP_KEY", options, new GlideImageLoader());
        return mInstance;
    }

    public ApplicationHelper initTXLive() {
        return mInstance;
    }


    private static void initializeFlipper(Context context) {
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline. trim removes every char up to U+0020, including
     * the NUL padding the kernel leaves in this file, so "pkg\0\0" becomes "pkg". Any Throwable is
     * printed and turns into null, and the reader is closed in the finally block either way.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    private class GlideImageLoader implements UnicornImageLoader {
        @Override
        public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
            // If either size is not positive, both are set to SIZE_ORIGINAL so Glide decodes at
            // source size; for example, width 0 and height 200 both become original.
            if (width <= 0 || height <= 0) {
                width = height = Target.SIZE_ORIGINAL;
            }
            // Uses the application context, so the request is not tied to an activity's lifecycle.
            Glide.with(mContext)
                    .asBitmap()
                    .load(uri)
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The listener may be null, and then results are dropped.
                            if (listener != null) {
                                listener.onLoadComplete(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (listener != null) {
                                // Every failure is reported as a NetworkErrorException, whatever
                                // caused it.
                                listener.onLoadFailed(new NetworkErrorException());
                            }
                        }
                    });
        }

        @Nullable
        @Override
        public Bitmap loadImageSync(String s, int width, int height) {
            return null;
        }


    }


}
