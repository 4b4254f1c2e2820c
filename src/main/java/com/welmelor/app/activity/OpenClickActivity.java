/*
 * Opens the page that matches a tapped push notification, then reports the tap to JPush. getData
 * reads the notification JSON from the intent's data URI, or else from the "JMessageExtra" extra,
 * and fills the shared fields with a JPushMsg. onCreate then decodes that message's extras into a
 * PushExtras and an inner JPushMess. For module 1 with zero duration it stores a CallRecord before
 * pushIntent picks a handler by module code. getData must run first, because every later step
 * reads the fields it sets.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.global.JPushMsg;
import com.brirolor.global.entity.PushExtras;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.smartentry.entity.CallRecord;
import com.welmelor.app.entity.JPushMess;
import com.welmelor.app.jpush.HandleCloudCall;
import com.welmelor.app.jpush.HandleCloudParking;
import com.welmelor.app.jpush.HandleProperty;
import com.welmelor.app.jpush.HandleSmartHome;
import com.welmelor.app.jpush.JpushModule;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {

    private static final String TAG = "OpenClickActivity";

    /**
     * These keys name the fields of the notification JSON that getData reads.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    private String msgId;
    /**
     * Holds the rom_type channel code. The code is sent back in reportNotificationOpened, and
     * getPushSDKName maps it to a vendor name.
     */
    private byte whichPushSDK;
    private String notificationTitle;
    private String notificationContent;
    private String notificationExtras;

    private JPushMsg jPushMsg;
    private JPushMess jPushMess;
    private PushExtras pushExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // The click is routed only if getData() built a message with non-empty extras and the message
        // field is present. Otherwise the click is reported when a message was parsed, and the activity finishes.
        if (jPushMsg != null && !TextUtils.isEmpty(jPushMsg.getExtras())) {
            pushExtras = JsonConvert.fromJson(jPushMsg.getExtras(), PushExtras.class);
            if (pushExtras != null && pushExtras.getMessage() != null) {
                jPushMess = JsonConvert.fromJson(pushExtras.getMessage(), JPushMess.class);
                // A module 1 message with duration 0 is stored locally as an incoming video call
                // before routing. It is stamped with the cached session user's id and the intercom
                // client id.
                if (pushExtras.getModule() == 1 && jPushMess.getDuration() == 0) {
                    //CallRecord

                    CallRecord record = new CallRecord();
                    Log.i("pushdebug","push record:"+jPushMess.getCallTime());

                    record.setStart_time(TimeUtil.switchCreateTime(jPushMess.getCallTime()));
                    record.setCallOut(false);
                    record.setDoor_name(jPushMess.getEqName());
                    record.setUid(UserSessionCache.get().getUserInfoNew().getId());
                    record.setDoor_client(jPushMess.getIntercomUserId());
                    record.setVideo(true);
                    Log.i("pushdebug","push record:"+record.getStart_time());

                    SQLiteBasics.get().insert(record);
                }
                // Returning here skips the fallback report below, because handleOpenClick already
                // reports the open.
                handleOpenClick();
                return;

            }
        }
        if (jPushMsg != null) {
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
        }
        finish();
    }

    /**
     * get received data
     */
    private void getData() {
        // The data URI takes precedence, so the intent extras are read only when the URI is absent
        // or empty.
        String data = getIntent().getData() == null ? null : getIntent().getData().toString();
        // Fall back to the message carried in the intent extras
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG , "msg content is " + data);

        // With no data, jPushMsg stays null, so onCreate only finishes.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Parse the notification JSON
        try {

            JSONObject jsonObject = new JSONObject(data);

            // optString gives "" for a missing key instead of throwing, so only malformed JSON
            // reaches the catch. A payload without n_extras therefore still builds a jPushMsg, but
            // onCreate will not route it.
            msgId = jsonObject.optString(KEY_MSGID);
            // optInt gives 0 when rom_type is missing. The byte cast keeps only the low 8 bits, so
            // 258 becomes 2.
            whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);

            notificationTitle = jsonObject.optString(KEY_TITLE);
            notificationContent = jsonObject.optString(KEY_CONTENT);
            notificationExtras = jsonObject.optString(KEY_EXTRAS);

            jPushMsg = new JPushMsg();
            jPushMsg.setId(msgId);
            jPushMsg.setTitle(notificationTitle);
            jPushMsg.setContent(notificationContent);
            jPushMsg.setExtras(notificationExtras);
        } catch (JSONException e) {
            Log.w(TAG , "parse notification error");
        }
    }


    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        // finish() only schedules the activity to close, so the report below still runs with this
        // activity as its context.
        pushIntent(this);
        finish();

        //上报点击事件
        JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
    }

    /**
     * Jump to the corresponding page
     */
    private void pushIntent(Context context) {

        Log.i(TAG, "---------------- Notify Click ----------------");


        // Modules 1, 2 and 4 use literal codes and smart home uses the JpushModule constant. Any
        // other module opens nothing, but the open is still reported.
        switch (pushExtras.getModule()) {
            // Intercom
            case 1:

                // The trailing true flag and the duration are passed through unchanged. A zero
                // duration is the same case that stored a CallRecord in onCreate.
                HandleCloudCall.handleCloudCallNotice(context,
                        jPushMess.getIntercomUserId(),
                        jPushMess.getEqName(), jPushMess.getCallTime(), true,
                        jPushMess.getDuration(),jPushMess.getConferenceId());


                break;
            // Cloud Parking
            case 2:
                HandleCloudParking.handleParkingNotice(context, pushExtras.getType());

                break;
            // SmartHome
            case JpushModule.SMART_HOME:
                HandleSmartHome.handleAlarm(context, pushExtras.getData(), pushExtras.getType());

                break;
            // Property
            case 4:

                // A property notice opens a page only when additionalType is 1. Other types fall
                // through without navigation.
                if (jPushMess.getAdditionalType() == 1) {

                    HandleProperty.handleProperty(context, jPushMess.getAdditionalValue(), jPushMess.getTitle());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Maps the push channel type (rom_type) to its vendor name.
     */
    private String getPushSDKName(byte whichPushSDK) {
        // Codes without a case, such as 6, 7, 9 or negative values, keep this "jpush" default.
        String name = "jpush";
        switch (whichPushSDK) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                break;
        }

        return name;
    }
}
