package com.brirolor.code.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the app.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
