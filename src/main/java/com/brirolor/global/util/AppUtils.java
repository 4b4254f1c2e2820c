/*
 * Static helpers for the app package and its services. Version info is read from PackageManager
 * with fallbacks, and one method builds an intent for the system's app-details screen. Others
 * start a service and promote it to the foreground with a persistent notification. On Android 8.0
 * and later, a service started with startForegroundService must call startForeground soon after.
 */
package com.brirolor.global.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用信息和服务启动
 */
public class AppUtils {

    /**
     * Channel id registered on 8.0 and later; creating a channel with an id that already exists
     * does not add a second channel.
     */
    private static final String CHANNEL_ID = "keep_alive";
    private static final int DEFAULT_NOTIFICATION_ID = 1;

    /**
     * 版本号（versionCode）
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Missing package info yields "0"; otherwise the int is turned into text, e.g. 12 becomes
        // "12".
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Missing package info yields an empty string.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // null makes both version getters fall back to their defaults.
            return null;
        }
    }

    /**
     * 本应用的系统详情设置页
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package scheme with this app's own name selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Android 8.0 起后台启动服务要用 startForegroundService
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Uses id 1, so services that call this overload share one notification id.
     */
    public static void startForeground(Service service) {
        startForeground(service, DEFAULT_NOTIFICATION_ID);
    }

    /**
     * 以前台服务运行，显示一条常驻通知
     */
    public static void startForeground(Service service, int id) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel name is the app label, and LOW importance shows the notification without
            // sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        // The app icon resource serves as the small icon, which a notification must have before it
        // can be posted.
        builder.setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()));
        service.startForeground(id, builder.build());
    }
}
