/*
 * Holds an old-style list reply: a string result code and data as a list of T, both read-only
 * through getters.
 */
package com.brirolor.global.entity;

import java.util.List;

/**
 * 旧接口返回列表：{"resultCode":"0","data":[]}
 */
public class ResultList<T> {
    private String resultCode;
    private List<T> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<T> getData() {
        return data;
    }
}
