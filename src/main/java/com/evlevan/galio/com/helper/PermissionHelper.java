/*
 * Asks for storage and phone-state permissions through RxPermissions on the given activity, and
 * calls the listener once both are granted. On denial, judgePermissions works out which are
 * missing. It shows the request popup when the system can still ask, and that popup requests again
 * when it closes. Otherwise it shows the settings popup, which opens the app's settings page. Both
 * popups are built once in the constructor and act from their dismiss listeners, so any way of
 * closing them starts the follow-up.
 */
package com.evlevan.galio.com.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.RejustPermissionPop;
import com.evlevan.galio.com.RequestPermissionPop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import razerdp.basepopup.BasePopupWindow;

public class PermissionHelper {

    private RxPermissions rxPermissions;
    private PermissionListener listener;
    private Context context;
    private RequestPermissionPop requestPermissionPop;
    private RejustPermissionPop rejustPermissionPop;
    /**
     * The order matters: judgePermissions uses index 0 for storage and index 1 for phone state.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    public PermissionHelper(Context context, PermissionListener listener) {
        this.context = context;
        this.listener = listener;
        // context must be an AppCompatActivity, or this cast throws a ClassCastException.
        rxPermissions = new RxPermissions((AppCompatActivity) context);
        initPopwindow();
    }


    public void requestPermission() {
        // RxPermissions emits a single true only when both permissions are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        // The listener is called with no null check, so it must not be null.
                        listener.allGranted();
                    } else {
                        judgePermissions();
                    }
                });
    }


    private void judgePermissions() {

        Context appContext = MainApplication.getApplication();
        boolean hasStoragePermission = (appContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean hasPhoneStatePermission = (appContext.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Only storage is missing.
        if (!hasStoragePermission && hasPhoneStatePermission) {
            // Below Android M, permissions are granted at install, so no popup is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After a denial, a false rationale means the user chose not to be asked again, so
                // only the settings screen can grant it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0])) {
                    rejustPermissionPop.tv_content.setText("\u8bf7\u5230\u3010\u6743\u9650\u7ba1\u7406\u3011\u2014\u2014\u5141\u8bb8\u901a\u8fc7\u3010\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u3011\u6743\u9650,\u786e\u4fddapp\u6b63\u5e38\u4f7f\u7528!");
                    rejustPermissionPop.showPopupWindow();
                } else {
                    requestPermissionPop.tv_content.setText("\u8fd9\u662fapp\u8f6f\u4ef6\u8fd0\u884c\u5fc5\u8981\u6743\u9650,\u8bf7\u5141\u8bb8\u901a\u8fc7!");
                    requestPermissionPop.showPopupWindow();
                }

            }
        } else if (!hasPhoneStatePermission && hasStoragePermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[1])) {
                    rejustPermissionPop.tv_content.setText("\u8bf7\u5230\u3010\u6743\u9650\u7ba1\u7406\u3011\u2014\u2014\u5141\u8bb8\u901a\u8fc7\u3010\u83b7\u53d6\u624b\u673a\u4fe1\u606f\u3011\u6743\u9650,\u786e\u4fddapp\u6b63\u5e38\u4f7f\u7528!");
                    rejustPermissionPop.showPopupWindow();
                } else {
                    requestPermissionPop.tv_content.setText("\u8fd9\u662fapp\u8f6f\u4ef6\u8fd0\u884c\u5fc5\u8981\u6743\u9650,\u8bf7\u5141\u8bb8\u901a\u8fc7!");
                    requestPermissionPop.showPopupWindow();
                }

            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The settings popup appears only when neither permission can be asked for again.
                // If storage can still be asked for but phone state cannot, the request popup is
                // shown and both are requested again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0]) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[1])) {
                    rejustPermissionPop.tv_content.setText("\u8bf7\u5230\u3010\u6743\u9650\u7ba1\u7406\u3011\u2014\u2014\u5141\u8bb8\u901a\u8fc7\u3010\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u3011\u3001\u3010\u83b7\u53d6\u624b\u673a\u4fe1\u606f\u3011\u6743\u9650,\u786e\u4fddapp\u6b63\u5e38\u4f7f\u7528!");
                    rejustPermissionPop.showPopupWindow();
                } else {
                    requestPermissionPop.tv_content.setText("\u8fd9\u662fapp\u8f6f\u4ef6\u8fd0\u884c\u5fc5\u8981\u6743\u9650,\u8bf7\u5141\u8bb8\u901a\u8fc7!");
                    requestPermissionPop.showPopupWindow();
                }

            }

        }

    }

    /**
     * 权限申请结果判断
     */
    public static boolean havePermissions() {
        Context appContext = MainApplication.getApplication();
        boolean hasStoragePermission = (appContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean hasPhoneStatePermission = (appContext.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // Below Android M this returns true whatever the checks found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasStoragePermission && hasPhoneStatePermission;
        } else {
            return true;
        }
    }

    private void initPopwindow() {
        requestPermissionPop = new RequestPermissionPop((AppCompatActivity) context);
        // The button only dismisses; the real action runs in the dismiss listener below.
        requestPermissionPop.tv_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionPop.dismiss();
            }
        });

        requestPermissionPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Requests again, which can show this popup again, looping until both are granted
                // or one is refused for good.
                requestPermission();

            }
        });

        rejustPermissionPop = new RejustPermissionPop((AppCompatActivity) context);
        rejustPermissionPop.tv_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejustPermissionPop.dismiss();
            }
        });

        rejustPermissionPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Opens this package's app-details settings page. The result comes back to the
                // activity's onActivityResult with request code 10099.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", MainApplication.getApplication().getPackageName(), null);
                intent.setData(uri);
                ((AppCompatActivity) context).startActivityForResult(intent, 10099);

            }
        });


    }

}
