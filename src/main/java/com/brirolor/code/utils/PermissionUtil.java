/*
 * Builds a "turn on this permission in settings" message for a refused permission and toasts it
 * through ToastUtil. The four groups of known permissions map to short Chinese labels.
 */
package com.brirolor.code.utils;

import android.Manifest;
import android.content.Context;

import com.brirolor.code.app.AppGlobal;

/**
 * Tells the user which permission a refused feature needs.
 */
public class PermissionUtil {

    /** shows and returns the tip for a refused permission */
    public static String getTip(String permission) {
        String name;
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            name = "录音";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            name = "相机";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            name = "存储";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            name = "定位";
        } else {
            // An unlisted permission appears in the message under its raw permission string.
            name = permission;
        }
        String tip = "请在设置中打开" + name + "权限";
        Context context = AppGlobal.getApplicationContext();
        // Without an application context no toast is shown, but the message is still returned.
        if (context != null) {
            ToastUtil.showShort(context, tip);
        }
        return tip;
    }
}
