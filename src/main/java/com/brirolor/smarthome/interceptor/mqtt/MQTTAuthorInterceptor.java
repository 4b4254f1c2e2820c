/*
 * Adds a Basic Authorization header to each request in the OkHttp chain. The header comes from
 * BasicAuthorizationUtil.encode, which sets an expiry one day ahead. When the IoT server system
 * property holds a URL, the request's scheme, host and port are switched to that server, while its
 * path and query stay as they are.
 */
package com.brirolor.smarthome.interceptor.mqtt;

import android.util.Log;

import com.brirolor.smarthome.SmartHomeConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MQTTAuthorInterceptor implements Interceptor {
    private static final String TAG = "MQTTAuthorInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequest = request.newBuilder();

        String encode = BasicAuthorizationUtil.encode("YOUR_APP_ID", "YOUR_TOKEN");
        Log.d(TAG, "intercept: Authorization header added");
        newRequest.addHeader("Authorization", encode);
        // the setting points the IoT cloud's fixed addresses at another server
        HttpUrl iot = HttpUrl.parse(System.getProperty(SmartHomeConfig.IOT_SERVER_PROPERTY, ""));
        // HttpUrl.parse returns null for the empty default or an unparsable value, so the request
        // then keeps its own URL.
        if (iot != null) {
            newRequest.url(request.url().newBuilder().scheme(iot.scheme()).host(iot.host()).port(iot.port()).build());
        }
        return chain.proceed(newRequest.build());
    }
}
