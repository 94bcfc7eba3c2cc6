/*
 * Holds the profile, grade progress and balance of the signed-in user. Only nickname and grade
 * have setters, so those two are the only fields that can be edited in place before the object is
 * written back; all others arrive only through deserialization.
 */
package com.evlevan.galio.com.bean;

/**
 * The signed-in user as the app stores it (JSON under the USER_DATA_KEY preference) and the user
 * endpoint returns it.
 */
public class UserData {
    private String city;
    private String cityName;
    private String headImgUri;
    /**
     * Numeric fields are boxed, so a value never set stays null and unboxing getIdentity(),
     * getIntegral() or similar into an int throws NullPointerException.
     */
    private Integer identity;
    private Integer integral;
    private String nickname;
    private String phone;
    private String province;
    private String provinceName;
    private String signature;
    private String token;
    private String acceptInviteCode;
    /**
     * grade is a number while gradeName, iconUri and the next* fields are separate strings, so
     * changing grade through setGrade does not update any of them.
     */
    private Integer grade;
    private String gradeName;
    private String iconUri;
    private Integer followCount;
    private Integer id;
    private String inviteCode;
    private String nextGradeName;
    private String nextIconUri;
    private String realName;
    private Integer status;
    private Integer nextIntervalMin;
    private Integer topIntegral;
    /**
     * Float is binary floating point, so amounts such as 0.1 are not exact; do not compare
     * balances with == or add them up expecting exact cents.
     */
    private Float balance;

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHeadImgUri() {
        return headImgUri;
    }

    public Integer getIdentity() {
        return identity;
    }

    public Integer getIntegral() {
        return integral;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Only changes this object; storing the change under the preference or on the server is up to
     * the caller.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public String getAcceptInviteCode() {
        return acceptInviteCode;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public Integer getFollowCount() {
        return followCount;
    }

    public Integer getId() {
        return id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNextGradeName() {
        return nextGradeName;
    }

    public String getNextIconUri() {
        return nextIconUri;
    }

    public String getRealName() {
        return realName;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getNextIntervalMin() {
        return nextIntervalMin;
    }

    public Integer getTopIntegral() {
        return topIntegral;
    }

    public Float getBalance() {
        return balance;
    }
}
