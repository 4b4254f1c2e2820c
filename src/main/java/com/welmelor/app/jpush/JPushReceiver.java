/*
 * Receives JPush callbacks and passes them into the app. Alias results either post a reset event
 * or retry the deletion. Arriving notifications are copied into a JPushMsg and posted as sticky
 * events. Opened notifications go to pushIntent, which picks a handler by the module number in the
 * extras. Custom messages pass through sendBroadcast, which posts smart-home property changes and
 * may send a refresh broadcast; a conference id in the message then triggers a room join.
 */
package com.welmelor.app.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.JPushMsg;
import com.brirolor.global.entity.PushExtras;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.smarthome.bean.JpushPropertyChangeData;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.entity.JPushMess;
import com.welmelor.app.event.EventConstant;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushReceiver";

    private static long lastTime;
    private static String mRegId;

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.d(TAG, "onRegister: " + registrationId);
        super.onRegister(context, registrationId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onAliasOperatorResult: " + "alias: " + jPushMessage
                .getAlias() + "/ errorCode: " + jPushMessage.getErrorCode() + "/ sequence: " + jPushMessage.getSequence());
        //        0-表示设置操作，1-表示删除
        if (jPushMessage.getSequence() == 0) {
            // A failed set posts JPUSH_RESETALIAS so that a subscriber can set the alias again.
            if (jPushMessage.getErrorCode() != 0) {
                EventBus.getDefault().post(new MsgJPushEvent(EventConstant.JPUSH_RESETALIAS));
            }
        } else if (jPushMessage.getSequence() == 1) {
            if (jPushMessage.getErrorCode() == 0) {
                //解绑成功
                LoadingUtil.stopLoadingDialog();
            } else {
                // The retry uses the same sequence 1, so its result comes back through this
                // branch.
                JPushInterface.deleteAlias(context.getApplicationContext(), 1);
            }
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.d(TAG, "onNotifyMessageArrived: " + notificationMessage);

        JPushMsg msg = new JPushMsg();
        msg.setId(notificationMessage.msgId);
        msg.setTitle(notificationMessage.notificationTitle);
        msg.setContent(notificationMessage.notificationContent);
        msg.setExtras(notificationMessage.notificationExtras);
        msg.setType(String.valueOf(notificationMessage.notificationAlertType));
        msg.setNotificationId(notificationMessage.notificationId);
        msg.setFileHtml(null);
        msg.setFiles(null);

        Log.i(TAG, "通知消息 " + msg.toString());
        // postSticky keeps the latest message, so subscribers that register later still receive
        // it.
        EventBus.getDefault().postSticky(msg);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "onNotifyMessageOpened: " + notificationMessage);
        JPushMsg msg = new JPushMsg();
        msg.setId(notificationMessage.msgId);
        msg.setTitle(notificationMessage.notificationTitle);
        msg.setContent(notificationMessage.notificationContent);
        msg.setExtras(notificationMessage.notificationExtras);
        msg.setNotificationId(notificationMessage.notificationId);
        // The type is not set on this path; pushIntent reads only the extras.
        pushIntent(context, msg);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "onNotifyMessageDismiss: " + notificationMessage);
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);

        //透传消息
        Log.d(TAG, "onMessage: " + customMessage);

        JPushMsg msg = new JPushMsg();
        msg.setId(customMessage.messageId);
        msg.setTitle(customMessage.title);
        msg.setContent(customMessage.message);
        msg.setExtras(customMessage.extra);
        msg.setType(customMessage.contentType);
        msg.setFile(null);
        Log.i(TAG, "自定义消息 " + msg.toString());
        // With notification false, a refresh broadcast follows whenever the extras parse.
        sendBroadcast(context, msg, false);

        // 处理V课的 会议控制推送
        if (!TextUtils.isEmpty(customMessage.message)) {
            // The message body is parsed a second time, as JPushMess; only a non-empty conference
            // id leads to a room join.
            JPushMess jPushMess = JsonConvert.fromJson(customMessage.message, JPushMess.class);
            Log.i(TAG, "IntercomUserId： " + jPushMess.getIntercomUserId() + " ConferenceId: " + jPushMess.getConferenceId());
            if (!TextUtils.isEmpty(jPushMess.getConferenceId())) {
                HandleCloudCall.handleRoomCall(jPushMess.getIntercomUserId(), jPushMess.getConferenceId());
            }
        }
    }

    void sendBroadcast(Context context, JPushMsg msg, boolean notification) {
        if (msg != null) {

            try {
                Log.d(TAG, "sendBroadcast here00: " + GsonUtil.getGson().toJson(msg));
                try {
                    // The outer catch covers JsonSyntaxException, so content that is not valid
                    // JSON only skips this smart-home check.
                    JpushMessageModel jpushMessageModel = GsonUtil.getGson().fromJson(msg.getContent(), JpushMessageModel.class);
                    if (jpushMessageModel != null && jpushMessageModel.getModule() == JpushModule.SMART_HOME) {
                        JSONObject jsonObject = new JSONObject(jpushMessageModel.getMessage());
                        // getString throws JSONException when the key is missing; the inner catch
                        // handles it and the steps after this block still run.
                        String jpushModuleType = jsonObject.getString("jpushModuleType");
                        if (jpushModuleType.equals("2")) {
                            Log.d(TAG, "sendBroadcast: here02");
                            // For type "2", the message becomes JpushPropertyChangeData and is
                            // posted with event code 17, which subscribers match.
                            JpushPropertyChangeData jpushPropertyChangeData = GsonUtil.getGson().fromJson(jpushMessageModel.getMessage(), JpushPropertyChangeData.class);
                            EventBus.getDefault().post(new EventData<>(17, jpushPropertyChangeData));
                        } else if (jpushModuleType.equals("8")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


            // Gson returns null for null extras, and then no refresh broadcast is sent.
            Extras extras = new Gson().fromJson(msg.getExtras(), Extras.class);
            if (extras != null) {
                extras.setId(msg.getId());
                extras.setTitle(msg.getTitle());
                extras.setContent(msg.getContent());

                if (!notification) {
                    context.sendBroadcast(new Intent("com.brirolor.cp.msg.refresh"));
                }
            }

        }
    }

    private void pushIntent(Context context, JPushMsg msg) {
        Log.i(TAG, "---------------- Notify click ----------------");
        //打开通知，跳转页面
        if (msg != null && !TextUtils.isEmpty(msg.getExtras())) {
            PushExtras pushExtras = JsonConvert.fromJson(msg.getExtras(), PushExtras.class);

            Log.i(TAG, "PushExtras: " + pushExtras);

            if (pushExtras != null && pushExtras.getMessage() != null) {
                JPushMess jPushMess = JsonConvert.fromJson(pushExtras.getMessage(), JPushMess.class);
                Log.i(TAG, "JPushMess: " + jPushMess.toString());

                int module = pushExtras.getModule();

                switch (module) {
                    case 1://VCall
                        Log.i(TAG, "getConferenceId: " + jPushMess.getConferenceId());
                        // isCallPhone is always false on this path, so CallRecordActivity gets a
                        // false offline flag.
                        HandleCloudCall.handleCloudCallNotice(context, jPushMess.getIntercomUserId(), jPushMess.getEqName(),
                                jPushMess.getCallTime(), false, jPushMess.getDuration(), jPushMess.getConferenceId());
                        break;
                    case 2://云停车
                        HandleCloudParking.handleParkingNotice(context, pushExtras.getType());
                        break;
                    case JpushModule.SMART_HOME://智能家居
                        // Here the data and type come from the extras, not from the parsed
                        // message, and the type serves as the alarm screen's title.
                        HandleSmartHome.handleAlarm(context, pushExtras.getData(), pushExtras.getType());
                        break;
                    case 4://物业通知推送
                        // Property notices open a page only when additionalType is 1.
                        if (jPushMess.getAdditionalType() == 1) {

                            HandleProperty.handleProperty(context, jPushMess.getAdditionalValue(), jPushMess.getTitle());
                        }
                        break;
                }

            }
        }
    }

}
