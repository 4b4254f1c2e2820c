/*
 * Wraps strings as plain-text UTF-8 request bodies for multipart parameters.
 */
package com.brirolor.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数工具
 */
public class HttpUtil {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    /**
     * 字符串转为 Multipart 的文本 RequestBody
     */
    public static RequestBody turn2RequestBody(String value) {
        // A null value becomes an empty part instead of failing.
        return RequestBody.create(TEXT_PLAIN, value == null ? "" : value);
    }
}
