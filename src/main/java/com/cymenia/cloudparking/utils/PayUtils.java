package com.cymenia.cloudparking.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class PayUtils {

    /**
     * Whether a pay answer may be acted on: its state code is "0" and the page that asked is still
     * there.
     */
    public static boolean isState(Context context, String code) {
        return TextUtils.equals("0", code) && !(context instanceof Activity && ((Activity) context).isFinishing());
    }
}
