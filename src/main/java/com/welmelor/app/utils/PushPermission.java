/*
 * Checks whether the app may post notifications and, if it may not, offers to open its
 * notification settings. OpenNotificationSetting calls onNext at once when notifications are
 * enabled, or when the user cancels the dialog. Choosing settings opens the system page instead,
 * and onNext is not called.
 */
package com.welmelor.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.welmelor.app.R;

/**
 * 通知权限：是否打开，去系统设置打开
 */
public class PushPermission {

    public interface OnNextLitener {
        void onNext();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 通知已打开时直接 onNext，否则询问是否去设置
     */
    public static void OpenNotificationSetting(final Context context, final OnNextLitener listener) {
        if (isNotificationEnabled(context)) {
            listener.onNext();
            return;
        }
        // AlertDialog needs an Activity context to be shown, so callers must pass one here.
        new AlertDialog.Builder(context)
                .setMessage(R.string.open_notification_hint)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoSet(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNext();
                    }
                })
                .show();
    }

    public static void gotoSet(Context context) {
        // ACTION_APP_NOTIFICATION_SETTINGS reads the package from EXTRA_APP_PACKAGE, and the
        // package: data URI carries the same name.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK allows this to start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
