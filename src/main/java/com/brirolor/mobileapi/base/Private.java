/*
 * Keeps one Retrofit-built PrivateService for the private API in a static field.
 * initPrivateService builds it from a base URL and the shared HttpClient client, replacing
 * whatever was there; getPrivateService hands it out or throws TcException when none was ever
 * built. The holder class makes a single Private instance, but the service and base URL are
 * static, so every caller shares them.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class definition for personal API Controller.
 */
public class Private {

    private static PrivateService mPrivateService;
    private static String mPrivateBaseUrl;

    /**
     * 静态内部类单例
     */
    private static final class PrivateHolder {
        private static Private mPrivate = new Private();
    }

    protected static Private get() {
        return PrivateHolder.mPrivate;
    }

    /**
     * 单独初始化 PrivateService 统一管理 PrivateService 控制器请求
     * @param baseUrl baseUrl
     */
    protected void initPrivateService(String baseUrl) {
        // A null or empty URL returns silently and keeps any service built earlier.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        if (!baseUrl.endsWith("/")) {
            // Retrofit requires base URLs to end in a slash, so a base ending in .../api becomes
            // .../api/.
            baseUrl += "/";
        }
        mPrivateBaseUrl = baseUrl;
        // Passing null to HttpClient.get also clears the token the shared client adds to every
        // request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mPrivateBaseUrl)
                .client(HttpClient.get(null))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mPrivateService = retrofit.create(PrivateService.class);
    }

    /**
     * 单独初始化 PrivateService 统一管理 PrivateService 控制器请求
     * @param baseUrl baseUrl
     * @param token Token数据
     */
    protected void initPrivateService(String baseUrl, String token) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        mPrivateBaseUrl = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mPrivateBaseUrl)
                .client(HttpClient.get(token))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mPrivateService = retrofit.create(PrivateService.class);
    }

    /**
     * 获取已初始化的 PrivateService
     * @return PrivateService
     */
    PrivateService getPrivateService() {
        if (mPrivateService != null) {
            return mPrivateService;
        } else {
            throw new TcException(0, "PrivateUrl is null!");
        }
    }
}
