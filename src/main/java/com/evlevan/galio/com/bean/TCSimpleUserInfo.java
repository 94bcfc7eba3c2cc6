/*
 * Plain holder whose public fields are set once by the constructor and may be changed later;
 * nothing here checks for null.
 */
package com.evlevan.galio.com.bean;

/**
 * Sender of a live room message.
 */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String avatar;

    public TCSimpleUserInfo(String userid, String nickname, String avatar) {
        this.userid = userid;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
