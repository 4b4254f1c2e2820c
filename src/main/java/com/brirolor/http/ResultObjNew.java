/*
 * Holds the newer lower-case answer shape with one object as data. It has no isState helper, so
 * success is read by comparing getCode() with "0".
 */
package com.brirolor.http;

/**
 * 新接口应答，形如 {"code":"0","message":"","data":...}，code 为 "0" 表示成功
 */
public class ResultObjNew<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultObjNew{code='" + code + "', message='" + message + "', data=" + data + "}";
    }
}
