package com.brirolor.http;

import java.util.List;

/**
 * Data 为列表的应答
 */
public class ResultList<T> extends Result {

    private List<T> Data;

    public List<T> getData() {
        return Data;
    }
}
