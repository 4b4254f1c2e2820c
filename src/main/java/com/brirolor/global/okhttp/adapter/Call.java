/*
 * Describes running one request for a BaseRequest. The asynchronous form reports through an
 * AbsCallback; the synchronous form returns the converted body wrapped in Response. getBaseRequest
 * exposes the request the call was built from.
 */
package com.brirolor.global.okhttp.adapter;

import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.Response;
import com.brirolor.global.okhttp.request.BaseRequest;

/**
 * 一次请求的执行：异步 execute(callback) 或同步 execute()，只能执行一次。
 */
public interface Call<T> {

    void execute(AbsCallback<T> callback);

    Response<T> execute() throws Exception;

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    BaseRequest getBaseRequest();
}
