/*
 * Ordered map from string keys to string values. Null keys or values are dropped, and int values
 * are stored as decimal text, e.g. 5 becomes "5".
 */
package com.brirolor.global.okhttp.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入的顺序发送；同名参数后加入的覆盖先加入的。
 */
public class HttpParams {

    private final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        // putAll keeps the other map's order; a key that is already present keeps its original
        // position but takes the new value.
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }

    public void put(String key, String value) {
        // A null key or value is ignored rather than stored.
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public Map<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }
}
