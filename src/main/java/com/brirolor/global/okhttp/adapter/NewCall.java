/*
 * Runs one HTTP request described by a BaseRequest, either asynchronously with a callback or
 * synchronously, at most once per instance. The async path calls onBefore and builds the body,
 * request and okhttp call. It retries on socket timeout up to the request's retry count, converts
 * the body with the request's converter, and posts onSuccess or onError, each followed by onAfter,
 * through OkGo's delivery executor. cancel sets a flag and cancels the current raw call. The flag
 * is rechecked whenever a raw call is created.
 */
package com.brirolor.global.okhttp.adapter;

import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.callback.AbsCallbackWrapper;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.NetWorkTools;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：可以自定义这个新的类，实现对原生接口的二次封装
 */
public class NewCall<T> implements Call<T> {
    /**
     * Set under the instance lock so a second execute of either kind throws.
     */
    private boolean executed;
    private AbsCallback<T> mCallback;
    /**
     * Volatile because retries replace it while cancel may read it from another thread.
     */
    private volatile okhttp3.Call rawCall;
    private BaseRequest baseRequest;
    private volatile boolean canceled;
    /**
     * Timeouts retried so far; with getRetryCount() of 2, the third timeout goes to the error
     * path.
     */
    private int currentRetryCount;

    public NewCall(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    @Override
    public void execute(AbsCallback<T> callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        mCallback = callback;
        // A null callback is replaced so later mCallback calls need no null checks.
        if (callback == null) {
            mCallback = new AbsCallbackWrapper<>();
        }

        mCallback.onBefore(baseRequest);
        RequestBody requestBody = baseRequest.generateRequestBody();
        Request request = baseRequest.generateRequest(baseRequest.wrapRequestBody(requestBody));
        rawCall = baseRequest.generateCall(request);
        // cancel() may have run while rawCall was still null, so the new call is cancelled here.
        if (canceled) {
            rawCall.cancel();
        }

        currentRetryCount = 0;

        rawCall.enqueue(new Callback() {
            @Override
            public void onFailure(final okhttp3.Call call, IOException e) {

                // Only SocketTimeoutException is retried; any other IOException is reported at
                // once.
                if (e instanceof SocketTimeoutException && currentRetryCount < baseRequest.getRetryCount()) {
                    // 超时重试
                    currentRetryCount++;
                    // The new call reuses the failed call's request and this same Callback, so the
                    // retry count carries over.
                    rawCall = baseRequest.generateCall(call.request());
                    if (canceled) {
                        rawCall.cancel();
                    }
                    rawCall.enqueue(this);
                } else {
                    mCallback.parseError(call, e);
                    // With no network, a fixed message is reported and the return prevents a
                    // second report.
                    if (!NetWorkTools.isNetWorkConnect(OkGo.getContext())) {
                        sendFailResultCallback(call, null, new Exception("网络异常或没连接网络"));

                        return;
                    }
                    // Otherwise, canceled calls produce no onError.
                    if (!call.isCanceled()) {
                        sendFailResultCallback(call, null, e);
                    }
                }
            }

            @Override
            public void onResponse(final okhttp3.Call call, final Response response) throws IOException {
                final int code = response.code();
                // 400, 404 and any code of 500 or above fail without conversion; other codes, such
                // as 401, reach the converter.
                if (code == 404 || code >= 500 || code == 400) {
                    sendFailResultCallback(call, response, new Exception("服务器数据异常!"));
                    return;
                }

                try {
                    T t = parseResponse(response).body();
                    // A null converted body counts as a failure.
                    if(t==null){
                        // 服务器返回数据为空
                        sendFailResultCallback(call, response, new Exception("服务器返回数据为空！"));
                    }else{
                        sendSuccessResultCallback(t, call, response);
                    }
                } catch (Exception e) {
                    // Converter exceptions become onError instead of escaping the okhttp thread.
                    sendFailResultCallback(call, response, e);
                }
            }
        });
    }

    private void sendFailResultCallback(final okhttp3.Call call, final Response response, final Exception e) {
        // Callbacks run on the delivery executor, onError first, then onAfter with a null result.
        OkGo.get().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                mCallback.onError(call, response, e);
                mCallback.onAfter(null, e);
            }
        });
    }

    private void sendSuccessResultCallback(final T t, final okhttp3.Call call, final Response response) {
        OkGo.get().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                mCallback.onSuccess(t, call, response);
                mCallback.onAfter(t, null);
            }
        });
    }

    @Override
    public com.brirolor.global.okhttp.model.Response<T> execute() throws Exception {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        // The sync path uses getCall(), has no retry and no callbacks, and lets converter
        // exceptions propagate.
        okhttp3.Call call = baseRequest.getCall();
        rawCall = call;
        if (canceled) call.cancel();
        Response response = call.execute();
        return parseResponse(response);
    }

    private com.brirolor.global.okhttp.model.Response<T> parseResponse(Response rawResponse) throws Exception {
        T body = baseRequest.getConverter().convertSuccess(rawResponse);
        return com.brirolor.global.okhttp.model.Response.success(body, rawResponse);
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        // The flag is set first so any raw call created later is cancelled by the checks in
        // execute or the retry.
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        // The copy shares the BaseRequest but starts unexecuted and uncanceled.
        return new NewCall<>(baseRequest);
    }

    @Override
    public BaseRequest getBaseRequest() {
        return baseRequest;
    }
}
