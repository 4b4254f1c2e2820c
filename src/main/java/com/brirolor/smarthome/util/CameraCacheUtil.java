/*
 * Saves the camera list in shared preferences as Gson JSON and reads it back. The key is a fixed
 * prefix followed by the session account, so each account keeps its own cache.
 */
package com.brirolor.smarthome.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.JsonUtil;

import java.util.List;

import org.json.JSONException;

public class CameraCacheUtil {
    private static final String GATEWAY_KEY = "cameraList_cache";

    public static void cacheCameras(List<Camera> cameras) {
        if (cameras != null && cameras.size() > 0) {
            // A non-empty list is saved; null or an empty list removes the entry, so
            // getCacheCameras then returns null rather than an empty list.
            SharedPreUtils.setString(GATEWAY_KEY + UserSessionCache.get().getAccount(), new Gson().toJson(cameras));
        } else {
            SharedPreUtils.removeParams(GATEWAY_KEY + UserSessionCache.get().getAccount());
        }
    }

    public static List<Camera> getCacheCameras() {
        String str = SharedPreUtils.getString(GATEWAY_KEY + UserSessionCache.get().getAccount());
        if (!TextUtils.isEmpty(str)) {
            try {
                // A parse failure is only logged and falls through to null, so callers get null
                // for a missing, empty or unreadable cache.
                return JsonUtil.jsonToArray(str, Camera.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
