/*
 * Handles a parking push by broadcasting a refresh, limited to this app's package and carrying the
 * type, then opening the parking message screen.
 */
package com.welmelor.app.jpush;

import android.content.Context;
import android.content.Intent;

import com.cymenia.cloudparking.ui.activity.CPMyMsgActivity;

/**
 * 云停车的推送：让打开着的消息中心刷新，并打开消息中心
 */
public class HandleCloudParking {

    public static final String ACTION_MSG_REFRESH = "com.brirolor.cp.msg.refresh";

    public static void handleParkingNotice(Context context, String type) {
        context.sendBroadcast(new Intent(ACTION_MSG_REFRESH).setPackage(context.getPackageName()).putExtra("type", type));
        // NEW_TASK is required because the given context may not be an Activity.
        context.startActivity(new Intent(context, CPMyMsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
