/*
 * Reads app, device and network identity values from the package manager, system services and
 * saved preferences, returning "", 0 or null fallbacks when a lookup fails. Every method is static
 * and takes its Context from MainApplication.getApplication(), so the application object must
 * exist before any call. getHttpConigBundle gathers several of these lookups into one Bundle of
 * strings, and getUserBundle turns the saved user JSON into a Bundle of profile fields.
 * getUserUUID relies on getIMEI as its fallback.
 */
package com.evlevan.galio.com.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.bean.UserData;
import com.evlevan.galio.com.config.EnvConfig;
import com.evlevan.galio.com.constants.Keys;
import com.evlevan.galio.com.utils.PrefsUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SystemHelper {
    private static final String TAG = "SystemHelper";
    /**
     * Returns 0 when the package lookup throws NameNotFoundException. From API 28 (P) the long
     * version code is read; older releases only offer the int versionCode, which widens to long.
     */
    public static Long getVersionCode(){
        long code = 0L;
        Context context = MainApplication.getApplication();
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
                code = packageInfo.getLongVersionCode();
            }else{
                code = packageInfo.versionCode;
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Starts as "" so a failed package lookup still returns a string rather than throwing.
     */
    public static String getVersionName(){
        String versionName = "";
        Context context = MainApplication.getApplication();
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * GET_META_DATA is required for applicationInfo.metaData to be filled in. Any exception,
     * including a missing meta-data bundle, is caught and leaves "". A non-string value goes
     * through toString, so an integer 5 comes back as "5".
     */
    public static String getChannelName(){
        String channelName = "";
        Context context = MainApplication.getApplication();
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get("UMENG_CHANNEL");
            if(value != null){
                channelName = value.toString();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * The Android ID from Settings.Secure is used first. getIMEI is consulted only when that ID is
     * null, so the result may still be "" or null if both lookups fail.
     */
    public  static String getUserUUID() {
        Context context = MainApplication.getApplication();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(deviceId == null){
            deviceId = getIMEI();
        }
        return deviceId;
    }

    public static String getPsdnIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no interface has a matching address or when enumeration throws, since the
        // catch block is empty.
        return "";
    }

    /**
     * Returns "" only when the WIFI_SERVICE lookup gives null. Otherwise the result is whatever
     * WifiInfo reports for the current connection.
     */
    @SuppressLint("MissingPermission")
    public static String getMac(){
        String macAddr = "";
        WifiManager wifiManager = (WifiManager) MainApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddr = wifiInfo.getMacAddress();
        }
        return macAddr;
    }

    /**
     * The result stays null if getSystemService or getDeviceId throws before assignment, because
     * the catch only prints the stack trace.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(){
        String device_id = null;

        Context context = MainApplication.getApplication();

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            device_id = tm.getDeviceId();
            // A null or empty device id becomes "", so a call that completes normally never
            // returns null.
            if (TextUtils.isEmpty(device_id)){
                device_id = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }

    public static String getRnVersionCode(){
        // The patch version the launch update saved under Keys.RN_VERSION_KEY; "1" before any
        // patch is installed.
        return PrefsUtils.getString(MainApplication.getApplication(), Keys.RN_VERSION_KEY, "1");
    }

    /**
     * 系统版本
     */
    public static String sysVerion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String phoneBrand() {
        return android.os.Build.BRAND;
    }

    public static String phoneModel() {
        return android.os.Build.MODEL;
    }

    /**
     * The client id saved under the "client" preference key, or "" until something stores it.
     */
    public static String cid() {
        return PrefsUtils.getString(MainApplication.getApplication(), "client", "");
    }

    /**
     * Comes from the common section of the current EnvConfig, not from preferences.
     */
    public static String rnBranch(){
        return EnvConfig.get().common.rnBranch;
    }

    /**
     * Each value is looked up again on every call, so the bundle reflects the preferences and
     * package state at call time. The "os" entry is always "android". "machine" holds
     * getUserUUID's result.
     */
    public  static Bundle getHttpConigBundle() {
        Bundle configBundle = new Bundle();
        configBundle.putString("clientId", cid());
        configBundle.putString("machine", getUserUUID());
        configBundle.putString("version", getVersionName());
        configBundle.putString("rnVersionCode", getRnVersionCode());
        configBundle.putString("os", "android");
        configBundle.putString("channel", getChannelName());
        configBundle.putString("rnBranch", rnBranch());
        return configBundle;
    }

    public static Bundle getUserBundle(){
        // Gives null when nothing is stored under "user_info_key" or the stored text is empty.
        // Otherwise Gson parses the text into UserData, and each field is copied under a key named
        // after it.
        String userInfo = PrefsUtils.getString(MainApplication.getApplication(), "user_info_key", null);
        if (!TextUtils.isEmpty(userInfo)){
            UserData userData = new Gson().fromJson(userInfo, UserData.class);
            Bundle userBundle = new Bundle();
            userBundle.putString("city",userData.getCity());
            userBundle.putString("cityName",userData.getCityName());
            userBundle.putString("headImgUri",userData.getHeadImgUri());
            // Numeric fields are stored with putInt or putFloat, so readers must use the matching
            // getters. Bundle.getString on "identity" would return null, not the number.
            userBundle.putInt("identity",userData.getIdentity());
            userBundle.putInt("integral",userData.getIntegral());
            userBundle.putString("nickname",userData.getNickname());
            userBundle.putString("phone",userData.getPhone());
            userBundle.putString("province",userData.getProvince());
            userBundle.putString("provinceName",userData.getProvinceName());
            userBundle.putString("signature",userData.getSignature());
            userBundle.putString("token",userData.getToken());

            userBundle.putString("acceptInviteCode", userData.getAcceptInviteCode());
            userBundle.putInt("grade", userData.getGrade());
            userBundle.putString("gradeName", userData.getGradeName());
            userBundle.putString("iconUri", userData.getIconUri());

            userBundle.putInt("followCount", userData.getFollowCount());
            userBundle.putInt("id", userData.getId());
            userBundle.putString("inviteCode", userData.getInviteCode());
            userBundle.putString("nextGradeName", userData.getNextGradeName());
            userBundle.putString("nextIconUri", userData.getNextIconUri());
            userBundle.putString("realName", userData.getRealName());
            userBundle.putInt("status", userData.getStatus());

            userBundle.putInt("nextIntervalMin", userData.getNextIntervalMin());
            userBundle.putInt("topIntegral", userData.getTopIntegral());
            // balance is the only float entry. Every other numeric field in this bundle is an int.
            userBundle.putFloat("balance", userData.getBalance());
            return userBundle;
        }else {
            return null;
        }
    }
}
