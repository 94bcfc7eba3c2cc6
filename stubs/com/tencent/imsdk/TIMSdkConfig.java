// Stand-in for Tencent IM's TIMSdkConfig: app id plus the relay address (stand-in only).
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int sdkAppId;
    String serverUrl = "http://127.0.0.1:18321/";

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig setServerUrl(String baseUrl) {
        serverUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return this;
    }
}
