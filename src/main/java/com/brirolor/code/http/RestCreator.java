/*
 * Builds and caches one OkHttpClient and one Retrofit RestService from AppGlobal's API host and
 * interceptors, creating each lazily on first use. notifyBaseUrlChange drops both, so the next
 * getRestService() rebuilds them from AppGlobal's current values. A request with its own
 * interceptors or time-out gets a fresh, uncached service whose client is derived from the shared
 * one.
 */
package com.brirolor.code.http;

import com.brirolor.code.app.AppGlobal;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit service for AppGlobal's API host and interceptors, once; again after
 * notifyBaseUrlChange.
 */
public final class RestCreator {

    /**
     * In seconds, applied to connect, read and write on the shared client; a request's timeOutMs
     * overrides it.
     */
    private static final int TIME_OUT = 60;

    private static volatile OkHttpClient client;
    private static volatile RestService service;

    private RestCreator() {
    }

    /** AppGlobal's API host (or interceptors) changed: later requests use the new ones */
    public static synchronized void notifyBaseUrlChange() {
        // Both are cleared together so the next service is built on a client made from the current
        // interceptors; services already handed out keep the old host.
        client = null;
        service = null;
    }

    static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
            // AppGlobal's interceptors are read only when the client is built, so adding one later
            // needs notifyBaseUrlChange.
            for (Interceptor interceptor : AppGlobal.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    public static synchronized RestService getRestService() {
        if (service == null) {
            service = create(getOkHttpClient());
        }
        return service;
    }

    /** a service with this request's own interceptors and time-out (ms, 0 = the default) */
    static RestService getRestService(List<Interceptor> interceptors, long timeOutMs) {
        // Example: an empty list and timeOutMs 0 reuse the shared service; timeOutMs 5000 builds a
        // client with 5-second time-outs.
        if ((interceptors == null || interceptors.isEmpty()) && timeOutMs <= 0) {
            return getRestService();
        }
        // newBuilder keeps the shared client's interceptors and time-outs, so this request's
        // interceptors run after AppGlobal's.
        OkHttpClient.Builder builder = getOkHttpClient().newBuilder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (timeOutMs > 0) {
            builder.connectTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOutMs, TimeUnit.MILLISECONDS);
        }
        return create(builder.build());
    }

    private static RestService create(OkHttpClient okHttpClient) {
        String host = AppGlobal.getApiHost();
        if (host == null) {
            throw new IllegalStateException("AppGlobal has no API host");
        }
        // Retrofit rejects a base url without a trailing slash, so a host ending in "/v1" becomes
        // "/v1/".
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        // The scalars converter turns bodies into the Strings the Call<String> methods return.
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                // answers are handled on the main thread, where the pages' callbacks belong
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        AppGlobal.getHandler().post(command);
                    }
                })
                .build()
                .create(RestService.class);
    }
}
