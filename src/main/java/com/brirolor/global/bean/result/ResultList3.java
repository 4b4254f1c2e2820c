/*
 * Wraps a reply with an int code, a message field named message, and data as a list of T, which
 * getData returns as is.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * 接口类型为{"code":0,"message":"获取成功","data":[]}
 */
public class ResultList3<T> {
    private int code;
    private String message;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
