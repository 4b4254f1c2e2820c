/*
 * Callback that discards the result: conversion closes the response to release it and yields null,
 * so onSuccess receives null.
 */
package com.brirolor.global.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 不关心结果时使用的空回调，响应直接关闭。
 */
public class AbsCallbackWrapper<T> extends AbsCallback<T> {

    @Override
    public <R> R convertSuccess(Response response) {
        // Closing the response here frees its body, because nothing else reads it.
        response.close();
        return null;
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
    }
}
