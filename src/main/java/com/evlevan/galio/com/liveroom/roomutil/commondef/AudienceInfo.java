/*
 * Plain public-field holder pairing an audience userID with its userInfo string.
 */
package com.evlevan.galio.com.liveroom.roomutil.commondef;

public class AudienceInfo {
    public String userID;
    public String userInfo;
}
