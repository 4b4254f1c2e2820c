/*
 * Adds the list Data field to the shared State, Code and Msg fields.
 */
package com.brirolor.http;

import java.util.ArrayList;

/**
 * Data 为列表的应答
 */
public class ResultList<T> extends Result {

    private ArrayList<T> Data;

    public ArrayList<T> getData() {
        return Data;
    }
}
