/*
 * Holds an old-style reply whose data is a plain string, together with a string result code and a
 * message, all read through getters only.
 */
package com.brirolor.global.entity;

/**
 * 旧接口返回字符串：{"resultCode":"0","msg":"","data":""}
 */
public class ResultString {
    private String resultCode;
    private String msg;
    /**
     * A plain string, so it needs no generic type.
     */
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
