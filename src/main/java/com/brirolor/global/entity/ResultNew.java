/*
 * Base of ResultBoolean, ResultListNew and ResultObjNew, which each add their own data field. code
 * is a String, so success is compared as the text "0".
 */
package com.brirolor.global.entity;

/**
 * 新接口的返回：code 为 "0" 表示成功，message 为说明。
 */
public class ResultNew {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
