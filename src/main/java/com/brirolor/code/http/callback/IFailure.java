package com.brirolor.code.http.callback;

/**
 * The request got no answer: no connection, a timeout, or a broken transfer.
 */
public interface IFailure {
    void onFailure();
}
