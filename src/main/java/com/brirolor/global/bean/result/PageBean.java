/*
 * Holds one page of results and the total count; with getters only, total reads 0 and list null
 * unless filled some other way.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * 分页数据：当前页的列表和总条数
 */
public class PageBean<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
