/*
 * Adds a typed data payload to ResultNew; having no setter, it is filled only reflectively.
 */
package com.welmelor.app.entity;

import com.brirolor.global.entity.ResultNew;

/**
 * 用户中心的通用返回：{"code","message","data"}
 */
public class DataCenterBackCommon<T> extends ResultNew {
    private T data;

    public T getData() {
        return data;
    }
}
