// Stand-in for Umeng's PlatformConfig: keeps each platform's keys.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized void setWeixin(String appId, String secret) {
        CONFIGS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, secret});
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, secret});
    }

    public static synchronized void setQQZone(String appId, String key) {
        CONFIGS.put(SHARE_MEDIA.QQ, new String[]{appId, key});
        CONFIGS.put(SHARE_MEDIA.QZONE, new String[]{appId, key});
    }

    public static synchronized void setSinaWeibo(String key, String secret, String redirectUrl) {
        CONFIGS.put(SHARE_MEDIA.SINA, new String[]{key, secret, redirectUrl});
    }

    public static synchronized void setAlipay(String appId) {
        CONFIGS.put(SHARE_MEDIA.ALIPAY, new String[]{appId});
    }

    public static synchronized String[] getConfig(SHARE_MEDIA platform) {
        String[] c = CONFIGS.get(platform);
        return c == null ? null : c.clone();
    }
}
