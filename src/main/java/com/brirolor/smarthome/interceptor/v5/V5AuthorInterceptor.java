package com.brirolor.smarthome.interceptor.v5;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.global.entity.UserSessionCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request of the app's REST client with the signed-in user's token, as
 * "Authorization: Bearer token". A request that already carries an Authorization header keeps it.
 */
public class V5AuthorInterceptor implements Interceptor {
    private static final String TAG = "V5AuthorInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserSessionCache.get().getAccessToken();
        if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        Log.d(TAG, "intercept: Authorization header added");
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }
}
