/*
 * Process-wide entry point for HTTP calls built on OkHttp. init(app) must run before getContext is
 * used. The lazily created singleton returned by get() holds a client builder with 60-second
 * timeouts, a retry count that defaults to 3, and common parameters. Each new BaseRequest copies
 * the retry count and common parameters when it is constructed. debug changes the builder and
 * drops the cached client, so the next getOkHttpClient call builds a fresh one. The static
 * get/post/put/patch/delete methods return a BaseRequest for that verb, and delivery hands
 * callbacks to the main thread.
 */
package com.brirolor.global.okhttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.okhttp.request.BaseRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求入口：init(app) 之后用 get() 设置公共参数、重试次数和日志，
 * 用 post/get/put/patch/delete 建立请求。结果在主线程回调。
 */
public class OkGo {

    /**
     * 60000 ms, which is 60 seconds, used for the connect, read and write timeouts alike.
     */
    private static final int DEFAULT_MILLISECONDS = 60000;

    private static Application context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Never runs a task inline: each Runnable is posted to the main looper's queue, so it runs
     * later even when execute is called on the main thread.
     */
    private final Executor delivery = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };
    private OkHttpClient.Builder clientBuilder;
    /**
     * Built from clientBuilder on first use; null means it must be rebuilt before the next call.
     */
    private OkHttpClient client;
    private HttpParams commonParams;
    private int retryCount = 3;

    private OkGo() {
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * Holder idiom: the JVM creates HOLDER when OkGoHolder is first touched, which gives lazy,
     * thread-safe construction without explicit locking.
     */
    private static class OkGoHolder {
        private static final OkGo HOLDER = new OkGo();
    }

    public static OkGo get() {
        return OkGoHolder.HOLDER;
    }

    /**
     * Stores the application for the rest of the process; getContext throws until this has run.
     */
    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("请先在全局Application中调用 OkGo.init() 初始化！");
        return context;
    }

    /**
     * Static overload that takes a url; get() without arguments returns the singleton instead.
     * Each verb method creates a request that copies the retry count and common params as they are
     * at that moment.
     */
    public static <T> BaseRequest<T> get(String url) {
        return new BaseRequest<>("GET", url);
    }

    public static <T> BaseRequest<T> post(String url) {
        return new BaseRequest<>("POST", url);
    }

    public static <T> BaseRequest<T> put(String url) {
        return new BaseRequest<>("PUT", url);
    }

    public static <T> BaseRequest<T> patch(String url) {
        return new BaseRequest<>("PATCH", url);
    }

    public static <T> BaseRequest<T> delete(String url) {
        return new BaseRequest<>("DELETE", url);
    }

    /**
     * 打印请求和响应的日志，tag 为日志标签
     */
    public OkGo debug(final String tag, boolean isPrintException) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d(tag, message);
            }
        });
        // BODY level logs the headers and full bodies of both requests and responses.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(interceptor);
        // Clears the cached client so the next getOkHttpClient builds one that includes this
        // interceptor.
        client = null;
        return this;
    }

    /**
     * 不传证书时使用系统信任的证书
     */
    public OkGo setCertificates() {
        return this;
    }

    /**
     * 超时重试的次数，不含第一次请求
     */
    public OkGo setRetryCount(int retryCount) {
        // Zero is accepted and means no retries; only negative values are rejected.
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must > 0");
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 全局公共参数，每个请求都会带上
     */
    public OkGo addCommonParams(HttpParams params) {
        // Created lazily, so getCommonParams returns null until the first call. Later calls merge
        // into it, and a repeated key takes the newer value.
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /**
     * synchronized so that two threads finding client null cannot each build their own client.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = clientBuilder.build();
        return client;
    }

    public Executor getDelivery() {
        return delivery;
    }

    /**
     * 取消带有该 tag 的全部请求
     */
    public void cancelTag(Object tag) {
        // A null tag matches nothing. Queued and running calls are scanned separately because the
        // dispatcher keeps them in two lists.
        if (tag == null) return;
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            // Uses equals, so an equal tag object matches, not only the same instance.
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
