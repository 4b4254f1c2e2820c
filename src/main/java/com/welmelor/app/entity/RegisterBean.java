/*
 * Serializable result of account registration, holding the new account id and its phone number as
 * strings.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 注册成功后的账号
 */
public class RegisterBean implements Serializable {

    private String id;
    /**
     * Stored as given, without format checks.
     */
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
