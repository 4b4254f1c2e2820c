/*
 * Exposes just the success flag, body and message of a Retrofit response; the constructor is
 * package-private, so RequestCall builds these instances.
 */
package com.brirolor.http;

/**
 * 请求应答，包装 Retrofit 的 Response
 */
public class Response<T> {

    private final retrofit2.Response<T> mResponse;

    Response(retrofit2.Response<T> response) {
        mResponse = response;
    }

    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public T body() {
        return mResponse.body();
    }

    public String message() {
        return mResponse.message();
    }
}
