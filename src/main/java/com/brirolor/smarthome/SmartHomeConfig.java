package com.brirolor.smarthome;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the smart home part that the app hands to its REST client.
 */
public class SmartHomeConfig {

    /** The version of the smart home API that the pages speak. */
    public static final String API_VERSION = "v5";

    /**
     * The parameters that every smart home request carries.
     */
    public static Map<String, Object> getPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("apiVersion", API_VERSION);
        params.put("platform", "android");
        return params;
    }
}
