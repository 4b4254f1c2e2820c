package com.brirolor.code.ui.avloading;

import android.content.Context;

import com.brirolor.util.LoadingUtil;

/**
 * The loading view shown while a request runs; one at a time, the same one as LoadingUtil's.
 */
public class AVLoadingUtil {

    public static void showLoading(Context context) {
        LoadingUtil.showLoadingDialog(context);
    }

    public static void stopLoading() {
        LoadingUtil.stopLoadingDialog();
    }
}
