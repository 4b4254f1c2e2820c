package com.brirolor.code.http.callback;

/**
 * Told when a request starts and when its answer (or failure) has been handled.
 */
public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
