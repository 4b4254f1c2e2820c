/*
 * Builds an okhttp request step by step. Fluent setters collect the tag, headers, params and an
 * optional raw string body. getCall then runs generateRequestBody, wrapRequestBody,
 * generateRequest and generateCall in that order to produce a call on OkGo's shared client. The
 * constructor copies OkGo's retry count and common params, so OkGo must be configured before
 * requests are created. execute stores the callback as the converter and hands the request to
 * NewCall.
 */
package com.brirolor.global.okhttp.request;

import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.adapter.Call;
import com.brirolor.global.okhttp.adapter.NewCall;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.convert.Converter;
import com.brirolor.global.okhttp.model.HttpParams;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一个请求：方法、地址、tag、参数（含全局公共参数）和可选的字符串请求体。
 * GET 和 DELETE 的参数拼在地址上；POST、PUT、PATCH 没有字符串请求体时参数作为表单发送，
 * 有字符串请求体时参数拼在地址上。
 */
public class BaseRequest<T> {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON_PATCH = MediaType.parse("application/json-patch+json;charset=utf-8");

    private final String method;
    private final String url;
    private Object tag;
    private final HttpParams params = new HttpParams();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String content;
    private MediaType mediaType;
    private int retryCount;
    private Converter converter;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
        // Read once here, so a later OkGo.setRetryCount does not affect this request.
        this.retryCount = OkGo.get().getRetryCount();
        // Common params go in first. A param added later with the same key replaces the value but
        // keeps the key's first position.
        params.put(OkGo.get().getCommonParams());
    }

    public BaseRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest<T> headers(String key, String value) {
        // Null values are skipped, and a repeated key replaces the earlier value.
        if (value != null) headers.put(key, value);
        return this;
    }

    public BaseRequest<T> params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    /**
     * Once content is set, params move from the form body to the query string, even for methods
     * that carry a body.
     */
    public BaseRequest<T> upString(String content, MediaType mediaType) {
        this.content = content;
        this.mediaType = mediaType;
        return this;
    }

    public BaseRequest<T> upJson(String json) {
        return upString(json, MEDIA_TYPE_JSON);
    }

    public BaseRequest<T> upJsonPatch(String json) {
        return upString(json, MEDIA_TYPE_JSON_PATCH);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Converter getConverter() {
        return converter;
    }

    /**
     * Only the exact strings "GET" and "DELETE" count as body-less; every other method string is
     * treated as carrying a body.
     */
    private boolean hasBody() {
        return !"GET".equals(method) && !"DELETE".equals(method);
    }

    public RequestBody generateRequestBody() {
        // Returns null for GET and DELETE, because okhttp's method() rejects a body for GET.
        if (!hasBody()) return null;
        // Raw content takes precedence over params; e.g. upJson plus params sends the JSON as the
        // body and puts the params in the URL.
        if (content != null) return RequestBody.create(mediaType, content);
        // Empty params still produce an empty form body rather than null, so POST, PUT and PATCH
        // always send a body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getUrlParamsMap().entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Identity hook between body creation and request assembly; a subclass can override it to
     * decorate the body.
     */
    public RequestBody wrapRequestBody(RequestBody requestBody) {
        return requestBody;
    }

    public Request generateRequest(RequestBody requestBody) {
        // okhttp's HttpUrl.get throws IllegalArgumentException for a malformed url.
        HttpUrl httpUrl = HttpUrl.get(url);
        // Query parameters are added exactly when params did not go into a form body: for
        // body-less methods, or for any method with raw content.
        if (!hasBody() || content != null) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.getUrlParamsMap().entrySet()) {
                // addQueryParameter encodes the key and value and appends them, keeping any query
                // already in url.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag).method(method, requestBody);
        // header() replaces any earlier value with the same name on the builder.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    public okhttp3.Call generateCall(Request request) {
        return OkGo.get().getOkHttpClient().newCall(request);
    }

    public okhttp3.Call getCall() {
        // The body is built first because generateRequest needs it, and generateRequest makes its
        // URL decision from the same hasBody and content state.
        return generateCall(generateRequest(wrapRequestBody(generateRequestBody())));
    }

    /**
     * 异步执行，回调同时负责转换响应
     */
    public void execute(AbsCallback<T> callback) {
        // Stored before the call runs, so getConverter returns the same callback that receives the
        // result.
        converter = callback;
        Call<T> call = new NewCall<>(this);
        call.execute(callback);
    }
}
