/*
 * convert must be called before enqueue; without it mCall is null and enqueue throws a
 * NullPointerException.
 */
package com.brirolor.http;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;

/**
 * 一次请求：enqueue 在后台执行，结果回调到主线程
 */
public class RequestCall<T> {

    private Call<T> mCall;

    public RequestCall<T> convert(Convert<T> convert) {
        mCall = convert.getCall();
        return this;
    }

    public void enqueue(final Callback<T> callback) {
        // Posting through a main-looper Handler makes the callback thread independent of the
        // thread Retrofit reports on.
        final Handler main = new Handler(Looper.getMainLooper());
        // A Retrofit Call can be enqueued only once, so each RequestCall serves a single enqueue.
        mCall.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final retrofit2.Response<T> response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The Retrofit response is wrapped so callers see only this package's
                        // Response type.
                        callback.onResponse(RequestCall.this, new Response<>(response));
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(RequestCall.this, t);
                    }
                });
            }
        });
    }
}
