/*
 * Stores the list of cat-eye machines as a JSON string in shared preferences under one key, and
 * reads it back with Gson. An empty or null list removes the key, so readers see null instead of
 * an empty list.
 */
package com.brirolor.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Machine;

import java.util.List;

public class CatEyeCacheUtil {

    private static final String KEY_CAT_EYE_LIST = "catEyeList";

    public static List<Machine> getCatEyes() {
        String json = SharedPreUtils.getString(KEY_CAT_EYE_LIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson needs the `TypeToken` subclass to keep the generic element type, so the result
        // holds `Machine` objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<Machine>>() {
        }.getType());
    }

    public static void setCatEyeList(List<Machine> catEyeList) {
        if (catEyeList == null || catEyeList.size() == 0) {
            SharedPreUtils.removeParams(KEY_CAT_EYE_LIST);
            return;
        }
        SharedPreUtils.setString(KEY_CAT_EYE_LIST, new Gson().toJson(catEyeList));
    }
}
