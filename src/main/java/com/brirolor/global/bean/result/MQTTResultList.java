/*
 * Wraps a reply whose code is an int and whose data is a list of T; getData returns the list
 * itself, or null when none was set.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * 接口类型为{"code":200,"msg":"登录成功","data":[]}
 */
public class MQTTResultList<T> {
    private int code;
    private String msg;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
