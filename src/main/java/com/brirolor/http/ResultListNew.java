/*
 * Holds the newer lower-case answer shape with a list payload; it is not a Result subclass.
 */
package com.brirolor.http;

import java.util.List;

/**
 * 新接口的列表应答，形如 {"code":"0","message":"","data":[...]}，code 为 "0" 表示成功
 */
public class ResultListNew<T> {

    private String code;
    private String message;
    private List<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    public boolean isState() {
        // The code is compared as a string, so a null or missing code gives false.
        return "0".equals(code);
    }
}
