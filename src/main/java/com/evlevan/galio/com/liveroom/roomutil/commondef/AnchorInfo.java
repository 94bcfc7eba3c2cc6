/*
 * Plain public-field holder for a pusher's user fields and accelerateURL.
 */
package com.evlevan.galio.com.liveroom.roomutil.commondef;

public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;
}
