/*
 * Static shortcuts that each build one OkGo request typed to String for a URL and hand it straight
 * to execute with the caller's callback. Every method follows the same chain: pick the HTTP
 * method, optionally set a tag, form params or a body, then execute. Overloads differ only in
 * which of these options they apply; an omitted option is simply not called.
 */
package com.brirolor.global.okhttp;

import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.HttpParams;

import okhttp3.MediaType;

/**
 * 描述	对于所有的网络请求对外暴露的类,项目使用时请在封装一次该类
 */
public class OkHttpApi {

    /**
     * Sends the params with the request; the tag is attached to the request as well.
     */
    public static void post(String url, Object tag, HttpParams params, AbsCallback callback) {
        OkGo.<String>post(url)
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    public static void get(String url, Object tag, HttpParams params, AbsCallback callback) {
        OkGo.<String>get(url)
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    public static void post(String url, Object tag, AbsCallback callback) {
        OkGo.<String>post(url)
                .tag(tag)
                .execute(callback);
    }

    /**
     * Same as the tagged params form, but no tag() call is made.
     */
    public static void post(String url, HttpParams params, AbsCallback callback) {
        OkGo.<String>post(url)
                .params(params)
                .execute(callback);
    }

    public static void get(String url, HttpParams params, AbsCallback callback) {
        OkGo.<String>get(url)
                .params(params)
                .execute(callback);
    }

    public static void get(String url, AbsCallback callback) {
        OkGo.<String>get(url)
                .execute(callback);
    }

    public static void post(String url, AbsCallback callback) {
        OkGo.<String>post(url)
                .execute(callback);
    }

    /**
     * Uploads the string as the body with the caller-supplied media type.
     */
    public static void post(String url, Object tag, String content, MediaType mediaType, AbsCallback callback) {
        OkGo.<String>post(url)
                .tag(tag)
                .upString(content, mediaType)
                .execute(callback);
    }

    /**
     * Uploads the string as a JSON body via upJson instead of form params.
     */
    public static void post(String url, Object tag, String json, AbsCallback callback) {
        OkGo.<String>post(url)
                .tag(tag)
                .upJson(json)
                .execute(callback);
    }

    public static void post(String url, String json, AbsCallback callback) {
        OkGo.<String>post(url)
                .upJson(json)
                .execute(callback);
    }

    public static void put(String url, Object tag, String json, AbsCallback callback) {
        OkGo.<String>put(url)
                .tag(tag)
                .upJson(json)
                .execute(callback);
    }

    public static void put(String url, AbsCallback callback) {
        OkGo.<String>put(url)
                .execute(callback);
    }

    /**
     * PATCH uses upJsonPatch rather than upJson for its JSON body.
     */
    public static void patch(String url, Object tag, String json, AbsCallback callback) {
        OkGo.<String>patch(url)
                .tag(tag)
                .upJsonPatch(json)
                .execute(callback);
    }

    public static void delete(String url, Object tag, AbsCallback callback) {
        OkGo.<String>delete(url)
                .tag(tag)
                .execute(callback);
    }

    public static void delete(String url, AbsCallback callback) {
        OkGo.<String>delete(url)
                .execute(callback);
    }
}
