/*
 * Holds the intercom user id and login token. initConfig parses this class from JSON, and
 * CloudCall.connect sends the token.
 */
package com.brirolor.call;

/**
 * 云对讲账号：对讲用户 id 与登录 token，以 JSON 交给 CloudCallService.initConfig
 */
public class Account {
    private String account;
    private String passWord;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
