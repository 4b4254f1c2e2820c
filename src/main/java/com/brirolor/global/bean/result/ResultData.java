/*
 * Wraps a reply with a string result code, a message and a payload of type T. idnName and token
 * sit at the top level beside data, not inside it.
 */
package com.brirolor.global.bean.result;

/**
 * 接口类型为{"resultCode":"0","msg":"登录成功","data":{},"idnName":"","token":""}
 */
public class ResultData<T> {
    /**
     * A String, so "0" is compared as text, not as a number.
     */
    private String resultCode;
    private String msg;
    private T data;
    /**
     * Filled on its own, apart from data.
     */
    private String idnName;
    /**
     * Top-level field, separate from the payload in data.
     */
    private String token;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getIdnName() {
        return idnName;
    }

    public void setIdnName(String idnName) {
        this.idnName = idnName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
