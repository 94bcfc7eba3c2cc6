package com.evlevan.galio.com.bean;

/**
 * Live room identity from the sign endpoint: user id, nickname and the user sig for the room login.
 */
public class SignData {
    private String id;
    private String nickname;
    private String sign;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }
}
