/*
 * Wraps a reply whose data is a list of T, with a code stored as a String. idnName and token have
 * setters but no getters, so they can be filled but not read through this class.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * 接口类型为{"resultCode":"0","msg":"登录成功","data":[]}
 */
public class ResultList<T> {
    /**
     * Held in a field named code, while the sample in the class comment names the key resultCode.
     */
    private String code;
    private String msg;
    private List<T> data;
    private String idnName;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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

    public void setIdnName(String idnName) {
        this.idnName = idnName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
