/*
 * Serializable holder for one dynamic door password, stored as a string exactly as received.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 动态开门密码
 */
public class RandomPwd implements Serializable {

    private String passWord;

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
