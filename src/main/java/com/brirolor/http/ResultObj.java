/*
 * Adds a single Data object to Result's fields; toString appends it to the base text.
 */
package com.brirolor.http;

/**
 * Data 为单个对象的应答
 */
public class ResultObj<T> extends Result {

    private T Data;

    public T getData() {
        return Data;
    }

    @Override
    public String toString() {
        return super.toString() + " Data=" + Data;
    }
}
