// Stand-in for the JPush SDK's JPushMessageReceiver (cn.jpush, not served): takes the stand-in
// JPushInterface's broadcasts and calls the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Routes a broadcast by its kind extra to that kind's callback, casting the data extra to its
 * message type; a missing or unknown kind is ignored, and onRegister and onNotifyMessageDismiss
 * never run.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        Object data = intent.getSerializableExtra("data");
        if (kind == null) {
            return;
        }
        switch (kind) {
            case "alias":
                onAliasOperatorResult(context, (JPushMessage) data);
                break;
            case "tags":
                onTagOperatorResult(context, (JPushMessage) data);
                break;
            case "arrived":
                onNotifyMessageArrived(context, (NotificationMessage) data);
                break;
            case "opened":
                onNotifyMessageOpened(context, (NotificationMessage) data);
                break;
            case "message":
                onMessage(context, (CustomMessage) data);
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
