/*
 * Adds a Boolean data field to ResultNew's code and message; being boxed, data can be null, which
 * is different from false.
 */
package com.brirolor.global.entity;

/**
 * 新接口返回是否成功：{"code":"0","message":"","data":true}
 */
public class ResultBoolean extends ResultNew {
    private Boolean data;

    public Boolean getData() {
        return data;
    }
}
