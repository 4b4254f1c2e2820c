/*
 * Adds a single object of type T as data to ResultNew's code and message.
 */
package com.brirolor.global.entity;

/**
 * 新接口返回单个对象：{"code":"0","message":"","data":{}}
 */
public class ResultObjNew<T> extends ResultNew {
    private T data;

    public T getData() {
        return data;
    }
}
