/*
 * Holds an old-style single-object reply: a string result code, a message, idnName and a payload
 * of type T, all read-only through getters.
 */
package com.brirolor.global.entity;

/**
 * 旧接口返回单个对象：{"resultCode":"0","msg":"","idnName":"","data":{}}
 */
public class ResultObj<T> {
    private String resultCode;
    private String msg;
    private String idnName;
    /**
     * Its type is fixed by the generic argument T the caller chooses.
     */
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getIdnName() {
        return idnName;
    }

    public T getData() {
        return data;
    }
}
