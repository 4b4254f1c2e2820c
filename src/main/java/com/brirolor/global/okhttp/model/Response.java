/*
 * Result of a synchronous call that pairs the converted body with its okhttp response. Only the
 * success factory creates it, and only body is exposed.
 */
package com.brirolor.global.okhttp.model;

/**
 * 同步请求的结果：转换后的数据和原始响应。
 */
public final class Response<T> {

    private final okhttp3.Response rawResponse;
    private final T body;

    private Response(okhttp3.Response rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(rawResponse, body);
    }

    public T body() {
        return body;
    }
}
