package com.brirolor.http;

/**
 * RequestCall 的回调，在主线程执行
 */
public interface Callback<T> {

    /**
     * 收到服务器的应答（HTTP 状态码不一定是 2xx，需检查 response.isSuccessful()）
     */
    void onResponse(RequestCall<T> call, Response<T> response);

    /**
     * 网络异常、解析异常或请求被取消
     */
    void onFailure(RequestCall<T> call, Throwable t);
}
