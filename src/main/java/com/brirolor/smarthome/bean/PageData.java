/*
 * Generic page of results: an int total and this page's list. Because total is stored apart from
 * list, it need not equal list.size(). The list reads null when unset.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list.
 */
public class PageData<T> implements Serializable {

    private int total;
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
