/*
 * Holds a resident's account, contact and identity fields as plain values with their capitalised
 * names kept as they are; nothing here validates, trims or converts them.
 */
package com.brirolor.mobileapi.pri;

/**
 * 要修改或初始化的住户信息，未设置（null）的字段不发送
 */
public class UpdateHouse {

    /**
     * Each String field starts as null and stays null until assigned; the getters return the
     * stored value unchanged.
     */
    private String Account;
    private String Password;
    private String DefaultRoomId;
    private String Mobile;
    private String Name;
    private String Gender;
    /**
     * 证件类型：99、38、20、14、10
     */
    private int IdentityType;
    private String IdentityNo;
    private String Address;
    private String Mail;
    private String QQ;
    private String BirthDay;
    private String NickName;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getDefaultRoomId() {
        return DefaultRoomId;
    }

    public void setDefaultRoomId(String defaultRoomId) {
        DefaultRoomId = defaultRoomId;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getName() {
        return Name;
    }

    public String getGender() {
        return Gender;
    }

    public int getIdentityType() {
        return IdentityType;
    }

    public String getIdentityNo() {
        return IdentityNo;
    }

    public String getAddress() {
        return Address;
    }

    public String getMail() {
        return Mail;
    }

    public String getQQ() {
        return QQ;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public String getNickName() {
        return NickName;
    }
}
