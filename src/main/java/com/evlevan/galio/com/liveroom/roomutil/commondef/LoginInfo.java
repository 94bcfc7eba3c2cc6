/*
 * Plain public-field holder of sdkAppID with user id, name, avatar and sig.
 */
package com.evlevan.galio.com.liveroom.roomutil.commondef;

public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userName;
    public String userAvatar;
    public String userSig;
}
