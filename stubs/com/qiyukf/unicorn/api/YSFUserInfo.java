// Stand-in for Qiyu's YSFUserInfo: the customer-service user.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
