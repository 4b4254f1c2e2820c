/*
 * Gson model of one third-party account of a household; AccountJson holds that account's data as a
 * JSON string left unparsed here.
 */
package com.brirolor.mobileapi.pri;

/**
 * 住户的第三方账号，ThirdType 0 为云对讲，1 为推送
 */
public class HouseThirdAccount {

    private int ThirdType;
    private String AccountJson;

    public int getThirdType() {
        return ThirdType;
    }

    public String getAccountJson() {
        return AccountJson;
    }
}
