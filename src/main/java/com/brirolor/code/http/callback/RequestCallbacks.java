package com.brirolor.code.http.callback;

import com.brirolor.code.utils.log.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer of a RestClient request. A 2xx body goes to onRequestSuccess; an HTTP error status
 * goes to the IError and to onRequestFail with the status code; a request that got no answer goes
 * to the IFailure (subclasses may override onFailure). A cancelled request (its page was left)
 * reaches none of them.
 */
public abstract class RequestCallbacks<T> implements Callback<String> {

    private static final String TAG = "RequestCallbacks";

    private final IRequest REQUEST;
    private final IFailure FAILURE;
    private final IError ERROR;

    public RequestCallbacks(IRequest request, IFailure failure, IError error) {
        this.REQUEST = request;
        this.FAILURE = failure;
        this.ERROR = error;
    }

    /** called by RestClient when the request is sent */
    public void onStart() {
        if (REQUEST != null) {
            REQUEST.onRequestStart();
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!call.isCanceled()) {
            if (response.isSuccessful()) {
                onRequestSuccess(call, response.body() == null ? "" : response.body());
            } else {
                LogUtil.e(TAG, "onResponse: " + response.code() + " " + response.message());
                if (ERROR != null) {
                    ERROR.onError(response.code(), response.message());
                }
                onRequestFail(call, response.code());
            }
        }
        onEnd();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (!call.isCanceled()) {
            LogUtil.e(TAG, "onFailure: " + t);
            if (FAILURE != null) {
                FAILURE.onFailure();
            }
        }
        onEnd();
    }

    private void onEnd() {
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }
    }

    protected abstract void onRequestSuccess(Call<String> call, String response);

    protected abstract void onRequestFail(Call<String> call, int errCode);
}
