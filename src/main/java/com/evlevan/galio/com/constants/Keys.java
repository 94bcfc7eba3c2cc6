/*
 * Defines the string keys used for stored values. Three of them are built once, when the class is
 * first loaded, from the RN branch in EnvConfig or from the app version name, so they change with
 * each branch or version; for example, version name "2.1.0" gives APP_FIRST_START "2.1.0_app". The
 * others are fixed literals.
 */
package com.evlevan.galio.com.constants;

import com.evlevan.galio.com.config.EnvConfig;
import com.evlevan.galio.com.helper.SystemHelper;

public class Keys {

    /**
     * RN_VERSION_KEY 的key
     */
    public static final String RN_VERSION_KEY = EnvConfig.get().common.rnBranch + "_rn";

    /**
     * APP_VERSION_KEY 的key
     */
    public static final String APP_VERSION_KEY = SystemHelper.getVersionName()+"_rn";

    /**
     * APP_FIRST_START 的key
     * 判断第一次启动app
     */
    public static final String APP_FIRST_START = SystemHelper.getVersionName() + "_app";

    /**
     * USER_DATA_KEY 的key
     */
    public static final String USER_DATA_KEY = "USER_DATA_KEY";

    /**
     * MAJIA_FLAG_KEY 的key
     * 是否是马甲包的标记
     */
    public static final String MAJIA_FLAG_KEY = "MAJIA_FLAG_KEY";

}
