/*
 * Holds one logged-in resident's account data, which Login exposes through getHouse; only account,
 * password and nickName have setters.
 */
package com.brirolor.mobileapi.pub;

/**
 * 住户信息
 */
public class House {

    private String id;
    private String account;
    private String password;
    private String nickName;
    private String headImage;
    /**
     * 人脸照片地址，空表示未登记人脸
     */
    private String faceImg;
    /**
     * 云对讲账号及其 token
     */
    private String intercomUserId;
    private String intercomToken;
    /**
     * SIP 服务到期时间，yyyy-MM-dd HH:mm:ss
     */
    private String sipExpirationTime;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getIntercomUserId() {
        return intercomUserId;
    }

    public String getIntercomToken() {
        return intercomToken;
    }

    public String getSipExpirationTime() {
        return sipExpirationTime;
    }

    /**
     * Prints only id, account and nickName, so the password, the intercom token, the images and
     * the SIP time never appear in the text.
     */
    @Override
    public String toString() {
        return "House{id='" + id + "', account='" + account + "', nickName='" + nickName + "'}";
    }
}
