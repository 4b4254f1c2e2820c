/*
 * Static helpers around one shared Gson instance: they serialize objects and parse JSON into a
 * Class or a generic Type.
 */
package com.brirolor.global.okhttp.convert;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 的 JSON 与对象互转。
 */
public class JsonConvert {

    /**
     * Created once and reused by every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
