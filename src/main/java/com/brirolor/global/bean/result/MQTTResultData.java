/*
 * Wraps a reply whose code is an int and whose data holds one object of type T; data is null when
 * the reply carries none.
 */
package com.brirolor.global.bean.result;

/**
 * 接口类型为{"code":200,"msg":"登录成功","data":null}
 */
public class MQTTResultData<T> {
    /**
     * An int here, while ResultData keeps its result code as a String.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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
}
