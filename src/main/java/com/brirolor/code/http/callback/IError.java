package com.brirolor.code.http.callback;

/**
 * The server answered with an HTTP error status.
 */
public interface IError {
    void onError(int code, String msg);
}
