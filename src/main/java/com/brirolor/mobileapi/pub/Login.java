/*
 * Pairs the logged-in resident with the private-cloud host; both fields are read-only and null
 * until filled.
 */
package com.brirolor.mobileapi.pub;

/**
 * 公有云登录结果：住户及其私有云地址
 */
public class Login {

    private House House;
    private String PrivateHost;

    public House getHouse() {
        return House;
    }

    public String getPrivateHost() {
        return PrivateHost;
    }
}
