/*
 * Startup screen that makes sure permissions are granted, prepares the local React Native bundle
 * and asks the server for version info before opening MainActivity. onCreate calls
 * checkPermission. That either goes straight to checkUpdate or requests permissions and continues
 * once all are granted. checkUpdate resets the local bundle state on a first launch, copies the
 * packaged zip out of assets and then fetches init data. Depending on the app and patch versions,
 * it may download a patch while a progress popup is shown. Each branch of the init and download
 * callbacks ends in goNormal, which replaces this activity with MainActivity.
 */
package com.evlevan.galio.com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.InitData;
import com.evlevan.galio.com.constants.Keys;
import com.evlevan.galio.com.helper.PermissionHelper;
import com.evlevan.galio.com.helper.PermissionListener;
import com.evlevan.galio.com.helper.SystemHelper;
import com.evlevan.galio.com.updater.DowloadCallback;
import com.evlevan.galio.com.updater.FilePaths;
import com.evlevan.galio.com.updater.InitCallBack;
import com.evlevan.galio.com.updater.RNHotUpdateFileUtils;
import com.evlevan.galio.com.updater.UpdateManager;
import com.evlevan.galio.com.utils.PrefsUtils;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Progress popup that exists only while a patch downloads; checkUpdate creates it and the
     * download callbacks read it.
     */
    private DownLoadPop downLoadPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        checkPermission();

        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for this request code reruns the permission check, so startup continues once
        // the user comes back.
        if (requestCode == 10099) {
            checkPermission();
        }
    }

    /**
     * Opens MainActivity without any isMaJia extra and with no transition animation, then finishes
     * this activity so back does not return to the splash.
     */
    private void goDevelopment() {

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0,0);
        this.finish();
    }

    /**
     * Same launch as goNormal, but passes isMaJia as true.
     */
    private void goMaJia() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isMaJia", true);
        startActivity(intent);
        overridePendingTransition(0,0);
        this.finish();
    }

    private void goNormal() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isMaJia", false);
        startActivity(intent);
        overridePendingTransition(0,0);
        this.finish();
    }

    /**
     * Created lazily on the first check that finds permissions missing, and reused on later checks
     * such as the one from onActivityResult.
     */
    private PermissionHelper permissionHelper;

    private void checkPermission() {

        if (PermissionHelper.havePermissions()) {
            checkUpdate();
        } else {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper(this, new PermissionListener() {
                    @Override
                    public void allGranted() {
                        checkUpdate();
                    }
                });
            }
            permissionHelper.requestPermission();
        }
    }

    private void checkUpdate() {
        Log.d(TAG, "checkUpdate: ");
        // No stored app marker means a first launch with this storage. It deletes the RN
        // directory, writes the marker and removes the stored patch version, so that version falls
        // back to "1" below.
        if (PrefsUtils.getString(this, Keys.APP_VERSION_KEY, null) == null) {
            RNHotUpdateFileUtils.deleteDirs(FilePaths.RN);
            PrefsUtils.putString(this, Keys.APP_VERSION_KEY, "app");
            PrefsUtils.removeKey(this, Keys.RN_VERSION_KEY);
        }

        // bundle拷入本地
        RNHotUpdateFileUtils.copyAssetsToBase("bundle.zip", this);

        // Fetches init data; on code 200 the result is also stored on MainApplication before any
        // version decision.
        UpdateManager.getUpdateManager().initInfo(new InitCallBack() {
            @Override
            public void onSuccess(HttpResult<InitData> result) {
                if (result.getCode() == 200) {
                    InitData data = result.getData();
                    MainApplication.getApplication().initData = data;
                    int version = data.getAndroidAppVersion().get("version").getAsInt();
                    int updateType = data.getAndroidAppVersion().get("updateType").getAsInt();
                    // When the server's app version is above the installed version code and
                    // updateType is 2, the patch step is skipped and MainActivity opens at once.
                    if (SystemHelper.getVersionCode() < version && updateType == 2) {
                        goNormal();
                        return;
                    }
                    // The stored patch version defaults to "1", so when no patch has been
                    // recorded, a server patch version of 2 or more triggers a download.
                    int current_version = Integer.valueOf(PrefsUtils.getString(SplashActivity.this, Keys.RN_VERSION_KEY, "1"));
                    int RnVersion = data.getAndroidPatchVersion().get("version").getAsInt();
                    if (current_version < RnVersion) {
                        downLoadPop = new DownLoadPop(SplashActivity.this);
                        downLoadPop.showPopupWindow();
                        String patchUrl = data.getAndroidPatchVersion().get("patchUrl").getAsString();
                        String patchHash = data.getAndroidPatchVersion().get("patchHash").getAsString();
                        String bundleHash = data.getAndroidPatchVersion().get("bundleHash").getAsString();
                        long totalSize = data.getAndroidPatchVersion().get("patchFileSize").getAsLong();
                        // Downloads the patch and passes along its patch and bundle hashes;
                        // progress and completion come back through the callback below.
                        UpdateManager.getUpdateManager().downLoadPtch(patchUrl, patchHash, bundleHash, new DowloadCallback() {
                            @Override
                            public void onProgress(long size) {
                                if (downLoadPop.isShowing()) {
                                    // Percent of bytes received, rounded half-up to two decimals:
                                    // 512 of 2048 bytes gives 25.0, shown as "初始化  (25.0%)".
                                    float progress = new BigDecimal((double) size * 100.0 / (double) totalSize).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    if (progress < 100) {
                                        downLoadPop.tv_title.setText("初始化  (" + progress + "%)");
                                    } else {
                                        downLoadPop.tv_title.setText("初始化完成,解压中...");
                                    }

                                    downLoadPop.round_flikerbar.setProgress(progress);
                                    // Reaching exactly totalSize also sets the unpacking title and
                                    // calls finishLoad on the bar.
                                    if (size == totalSize) {
                                        downLoadPop.tv_title.setText("初始化完成,解压中...");
                                        downLoadPop.round_flikerbar.finishLoad();
                                    }
                                }
                            }

                            @Override
                            public void onEnd(boolean success) {
                                // The popup closes and MainActivity opens whether or not the
                                // download succeeded. Only success records RnVersion, so after a
                                // failure the next launch compares against the old stored version
                                // again.
                                downLoadPop.dismiss();
                                if (success) {
                                    PrefsUtils.putString(SplashActivity.this, Keys.RN_VERSION_KEY, String.valueOf(RnVersion));
                                }
                                goNormal();
                            }
                        });
                    } else {
                        goNormal();
                    }
                } else {
                    // Non-200 codes are routed into the same onError path as network failures,
                    // which also ends in goNormal.
                    onError(new Error(result.getMsg()));
                }
            }

            @Override
            public void onError(Throwable e) {
                goNormal();
            }
        });
    }

}
