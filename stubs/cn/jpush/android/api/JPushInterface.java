// Stand-in for the JPush SDK's JPushInterface (cn.jpush, not served; a push service can't be had):
// registration id, alias and tags are kept in the app's preferences and every operation's result is
// delivered to the app's JPushMessageReceiver (the manifest's receiver of RECEIVE_MESSAGE). The
// deliver* methods play the push server's part: a notification, a custom message or a click.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "kind";
    static final String EXTRA_DATA = "data";
    static final String KIND_ALIAS = "alias", KIND_TAGS = "tags", KIND_ARRIVED = "arrived",
            KIND_OPENED = "opened", KIND_MESSAGE = "message";
    private static final String TAG = "JPushInterface";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static String getRegistrationID(Context context) {
        String id = prefs(context).getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs(context).edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    /** Sets the alias; the result (error 6001 for an empty alias) goes to onAliasOperatorResult. */
    public static void setAlias(Context context, int sequence, String alias) {
        int error = alias == null || alias.isEmpty() ? 6001 : 0;
        if (error == 0) {
            prefs(context).edit().putString("alias", alias).apply();
        }
        send(context, KIND_ALIAS, new JPushMessage(alias, null, error, sequence));
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = getAlias(context);
        prefs(context).edit().remove("alias").apply();
        send(context, KIND_ALIAS, new JPushMessage(alias, null, 0, sequence));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        send(context, KIND_TAGS, new JPushMessage(null, tags, 0, sequence));
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> left = new HashSet<>(getTags(context));
        left.removeAll(tags);
        prefs(context).edit().putStringSet("tags", left).apply();
        send(context, KIND_TAGS, new JPushMessage(null, tags, 0, sequence));
    }

    /** The alias the push server knows this device by, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static Set<String> getTags(Context context) {
        return prefs(context).getStringSet("tags", new HashSet<String>());
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i(TAG, "notification opened: " + msgId + " sdk " + whichPushSDK);
    }

    /** The push server's part: a notification arrives for this device (dropped while push is stopped). */
    public static void deliverNotification(Context context, NotificationMessage message) {
        if (!isPushStopped(context)) {
            send(context, KIND_ARRIVED, message);
        }
    }

    /** The user taps a delivered notification. */
    public static void clickNotification(Context context, NotificationMessage message) {
        send(context, KIND_OPENED, message);
    }

    /** A custom (pass-through) message arrives. */
    public static void deliverMessage(Context context, CustomMessage message) {
        if (!isPushStopped(context)) {
            send(context, KIND_MESSAGE, message);
        }
    }

    private static void send(Context context, String kind, Serializable data) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_DATA, data);
        context.getApplicationContext().sendBroadcast(intent);
    }
}
