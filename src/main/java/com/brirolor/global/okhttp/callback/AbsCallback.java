/*
 * Base class for request callbacks and, through Converter, also the object that turns the raw
 * okhttp response into T. Every hook except onSuccess does nothing by default, so subclasses
 * override only what they need.
 */
package com.brirolor.global.okhttp.callback;

import com.brirolor.global.okhttp.convert.Converter;
import com.brirolor.global.okhttp.request.BaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：onBefore 在发起请求的线程调用，其余在主线程调用；
 * 结束时总会调用 onAfter。子类同时负责把响应转换成 T。
 */
public abstract class AbsCallback<T> implements Converter {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }

    /**
     * 网络失败时在子线程调用
     */
    public void parseError(Call call, IOException e) {
    }
}
