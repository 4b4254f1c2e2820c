package com.brirolor.areasdk5000.bean;

/**
 * An edit request: operate 0 add, 1 edit, 2 delete (or the command's own codes), on data.
 */
public class OperateData<T> {
    private int operate;
    private T data;

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
