/*
 * Groups server API paths as string constants. Each one is a relative path starting with a slash,
 * with no host or query part.
 */
package com.evlevan.galio.com.config;

public class Config {
    // 应用初始化信息
    public static final String INIT_INFO = "/api/v1/app/init";
    // 获取用户信息
    public static final String GET_USER_INFO = "/app/user/v2/getUser";
    // 获取用户财富等级充值金额的图片地址接口
    public static final String LIVE_GET_IMG = "/api/v1/user/grade/list";
    // 实时刷新人气值
    public static final String LIVE_COUNT_UPDATE = "/api/v1/live/audience/count";
    //开播调用签到信息
    public static final String SIGN_INFO  = "/api/v1/anchor/studio/sign";


}
