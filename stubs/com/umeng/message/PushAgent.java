// Stand-in for Umeng's PushAgent: no push server; the device token is a digest of the app key and package name.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private String registrationId;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void register(IUmengRegisterCallback callback) {
        String key = UMConfigure.getAppKey();
        if (TextUtils.isEmpty(key)) {
            callback.onFailure("-1", "UMConfigure.init was not called with an app key");
            return;
        }
        try {
            // No server is asked, unlike Umeng: the token is the SHA-1 hex of app key, colon and
            // package name, identical on every device.
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((key + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            registrationId = sb.toString();
        } catch (Exception e) {
            callback.onFailure("-2", e.toString());
            return;
        }
        callback.onSuccess(registrationId);
    }
}
