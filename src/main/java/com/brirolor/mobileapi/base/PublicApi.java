/*
 * Builds Retrofit calls for the public cloud and wraps each in a RequestCall for the caller to
 * enqueue. An empty argument or an empty server address throws TcException at once, before any
 * request exists, so those errors are thrown to the caller instead of reaching a Callback.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.global.Config;
import com.brirolor.http.Convert;
import com.brirolor.http.HttpClient;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.pub.Login;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Public 接口（公有云）：查询账号所属的私有云地址，公有云登录。地址取自 Config.getServerUrl()。
 */
public class PublicApi {

    /**
     * Retrofit turns these annotated methods into HTTP calls, and Gson maps the JSON answers onto
     * ResultObj.
     */
    interface PublicService {

        /**
         * 账号所属私有云的地址，Data 为空表示账号在公有云
         */
        @GET("/PublicApi/House/GetPrivateHost")
        Call<ResultObj<String>> GetPrivateHost(@Query("account") String account);

        /**
         * A form-encoded POST sends account and password as body fields, not in the URL.
         */
        @FormUrlEncoded
        @POST("/PublicApi/House/Login")
        Call<ResultObj<Login>> Login(@Field("account") String account,
                                     @Field("password") String password);
    }

    /**
     * A new Retrofit client is built on every call, so a changed server address takes effect on
     * the next request.
     */
    private static PublicService getService() {
        String baseUrl = Config.getServerUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            throw new TcException(0, "PublicUrl is null!");
        }
        if (!baseUrl.endsWith("/")) {
            // Retrofit requires a base URL ending in a slash, so a base such as host:8080 gets one
            // appended. Because the service paths begin with a slash, any path part of the base
            // URL is dropped and the paths resolve from the host root.
            baseUrl += "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.get(null))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PublicService.class);
    }

    /**
     * 获取账号所属的私有云地址。
     *
     * @param account 用户账号
     * @return RequestCall(ResultObj<String>)
     */
    public static RequestCall<ResultObj<String>> getPriUrl(String account) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        Call<ResultObj<String>> call = getService().GetPrivateHost(account);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 公有云登录。
     *
     * @param account  用户账号
     * @param password 密码
     * @return RequestCall(ResultObj<Login>)
     */
    public static RequestCall<ResultObj<Login>> toLogin(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(password)) {
            throw new TcException(0, "Pwd is null!");
        }
        Call<ResultObj<Login>> call = getService().Login(account, password);
        return new RequestCall<ResultObj<Login>>().convert(new Convert<>(call));
    }
}
