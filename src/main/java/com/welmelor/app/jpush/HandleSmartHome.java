/*
 * Turns a smart-home alarm push into a screen: the data JSON is parsed as AlarmJpushData, and its
 * EpNum and the title open AlarmInfoListActivity in a new task.
 */
package com.welmelor.app.jpush;

import android.content.Context;
import android.content.Intent;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.smarthome.bean.AlarmJpushData;
import com.brirolor.smarthome.page.inforecord.AlarmInfoListActivity;

public class HandleSmartHome {
    public static void handleAlarm(Context context, String data, String title) {
        AlarmJpushData alarmJpushData = JsonConvert.fromJson(data, AlarmJpushData.class);
        context.startActivity(AlarmInfoListActivity.newInstance(context, alarmJpushData.getEpNum(), title).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
