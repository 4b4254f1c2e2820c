/*
 * Holds one shared OkHttpClient for the app and puts a bearer token on its requests. get(token)
 * stores the token in a static field and builds the client on first use through init().
 * UserAgentIntercepter reads that field on every request, so the last token passed to get applies
 * to all requests of the shared client, including those of Retrofit instances built earlier. A
 * null or empty token means requests go out without an Authorization header. getSSLSocketFactory
 * builds a TLS socket factory on the platform's default key and trust managers.
 */
package com.brirolor.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 1.单例 OkHttpClient
 **/
public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();
    private static OkHttpClient mOkHttpClient;
    private static String accessToken;
    private static final int CONNECT_TIMEOUT_SECONDS = 30;

    /**
     * 1.初始化 HttpClient
     */
    public static void init() {
        if (mOkHttpClient == null) {
            synchronized (HttpClient.class) {
                // The second null check inside the lock keeps two threads that both passed the
                // first check from building two clients.
                if (mOkHttpClient == null) {
                    // 日志显示级别，不输出请求头和请求体，避免记录 token 和密码
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    try {
                        mOkHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(loggingInterceptor)
                                .addInterceptor(new UserAgentIntercepter())
                                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .writeTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .readTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .build();
                    } catch (Exception e) {
                        // If building fails, the error is only printed and mOkHttpClient stays
                        // null, so get returns null and init runs again on the next call.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 2.使用拦截器增加请求头
     */
    public static class UserAgentIntercepter implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request;
            // TextUtils.isEmpty treats null and an empty string alike; either one skips the header
            // and logs an error for that request.
            if (!TextUtils.isEmpty(accessToken)) {
                request = chain.request()
                        .newBuilder()
                        .addHeader("Authorization", "Bearer " + accessToken)
                        .build();
            } else {
                Log.e(TAG, "请求头的 token 为null，不添加 请求头直接发起请求！");
                request = chain.request()
                        .newBuilder()
                        .build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * 3.RetroFit 调用请求处理方法
     * @param token Token数据
     * @return OkHttpClient
     */
    public static OkHttpClient get(String token) {
        // The token is stored before the null check, so even calls that find the client already
        // built replace it; get(null) clears it for every later request.
        accessToken = token;
        if (mOkHttpClient == null) {
            init();
        }
        return mOkHttpClient;
    }

    /**
     * 使用系统默认证书校验的 https
     * @return SSLSocketFactory()
     * @throws Exception 异常
     */
    public static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() throws Exception {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, null, new SecureRandom());
        return sc.getSocketFactory();
    }
}
