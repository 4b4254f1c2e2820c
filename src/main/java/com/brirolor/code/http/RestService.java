/*
 * Declares the HTTP calls RestClient can make through Retrofit, each taking the url as a @Url
 * argument. The plain form methods send the params as form fields, while the Raw methods put them
 * in the query string and send a separate RequestBody. Every call yields the body as a String
 * except download, which yields the raw stream.
 */
package com.brirolor.code.http;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The requests RestClient sends; the url is relative to the API host or absolute.
 */
public interface RestService {

    /**
     * The params become query string pairs.
     */
    @GET
    Call<String> get(@Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, Object> params);

    @POST
    Call<String> postRaw(@Url String url, @QueryMap Map<String, Object> params, @Body RequestBody body);

    @FormUrlEncoded
    @PUT
    Call<String> put(@Url String url, @FieldMap Map<String, Object> params);

    @PUT
    Call<String> putRaw(@Url String url, @QueryMap Map<String, Object> params, @Body RequestBody body);

    @FormUrlEncoded
    @PATCH
    Call<String> patch(@Url String url, @FieldMap Map<String, Object> params);

    @PATCH
    Call<String> patchRaw(@Url String url, @QueryMap Map<String, Object> params, @Body RequestBody body);

    @DELETE
    Call<String> delete(@Url String url, @QueryMap Map<String, Object> params);

    @HTTP(method = "DELETE", hasBody = true)
    Call<String> deleteRaw(@Url String url, @QueryMap Map<String, Object> params, @Body RequestBody body);

    /**
     * Each part, file or field, is built by the caller.
     */
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part java.util.List<MultipartBody.Part> parts);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @QueryMap Map<String, Object> params);
}
