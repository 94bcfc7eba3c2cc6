/*
 * Gson-mapped init response holding app and patch version info per platform as raw JSON objects.
 * Callers read their fields by name: SplashActivity reads version and updateType from the Android
 * app object, and version, patchUrl, patchHash, bundleHash and patchFileSize from the Android
 * patch object.
 */
package com.evlevan.galio.com.bean;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public class InitData {

    private JsonObject androidAppVersion;
    private JsonObject androidPatchVersion;
    private JsonObject iosAppVersion;
    private JSONObject iosPatchVersion;

    public JsonObject getAndroidAppVersion() {
        return androidAppVersion;
    }

    public void setAndroidAppVersion(JsonObject androidAppVersion) {
        this.androidAppVersion = androidAppVersion;
    }

    public JsonObject getAndroidPatchVersion() {
        return androidPatchVersion;
    }

    public void setAndroidPatchVersion(JsonObject androidPatchVersion) {
        this.androidPatchVersion = androidPatchVersion;
    }

    public JsonObject getIosAppVersion() {
        return iosAppVersion;
    }

    public void setIosAppVersion(JsonObject iosAppVersion) {
        this.iosAppVersion = iosAppVersion;
    }

    public JSONObject getIosPatchVersion() {
        return iosPatchVersion;
    }

    public void setIosPatchVersion(JSONObject iosPatchVersion) {
        this.iosPatchVersion = iosPatchVersion;
    }
}
