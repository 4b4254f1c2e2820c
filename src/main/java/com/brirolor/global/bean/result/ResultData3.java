/*
 * Wraps a reply with an int code, a message field named message, and a single payload of type T.
 */
package com.brirolor.global.bean.result;

/**
 * 接口类型为{"code":0,"message":"获取成功","data":null}
 */
public class ResultData3<T> {
    /**
     * An int code; ResultData uses a String resultCode instead.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
