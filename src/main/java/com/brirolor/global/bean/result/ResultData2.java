/*
 * Wraps a reply whose status is a boolean instead of a code, with a message and a payload of type
 * T.
 */
package com.brirolor.global.bean.result;

/**
 * 接口类型为{"State":true,"Msg":"获取成功","Data":null}
 */
public class ResultData2<T> {
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean state;
    private String msg;
    private T data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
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
