package com.brirolor.areasdk5000.util;

import com.google.gson.Gson;

/**
 * The Gson instance shared by the SDK for packet contents and saved servers.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
