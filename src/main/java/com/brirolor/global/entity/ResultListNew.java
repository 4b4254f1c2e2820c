/*
 * Adds a list of T as data to ResultNew's code and message; getData returns the list itself.
 */
package com.brirolor.global.entity;

import java.util.List;

/**
 * 新接口返回列表：{"code":"0","message":"","data":[]}
 */
public class ResultListNew<T> extends ResultNew {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
