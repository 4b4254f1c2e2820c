/*
 * Opens a property notice as an H5 page: when the additional value contains "http", Utils.getH5Url
 * turns it into the page URL, shown in a new task with the given title; any other value is
 * ignored.
 */
package com.welmelor.app.jpush;

import android.content.Context;
import android.content.Intent;

import com.welmelor.app.activityh5.H5PushActivity;
import com.welmelor.app.utils.Utils;

public class HandleProperty {

    public static void handleProperty(Context context, String additionalValue, String title) {
        // http
        if (additionalValue.contains("http")) {
            context.startActivity(new Intent(context, H5PushActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", Utils.getH5Url(additionalValue))
                            .putExtra("h5_title", title)
            );
        }
    }
}
