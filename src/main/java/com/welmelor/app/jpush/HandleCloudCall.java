/*
 * Routes call pushes to screens. handleRoomCall joins a conference through JCRoom unless the top
 * activity is one of four call-related pages. handleCloudCallNotice compares the seconds since the
 * call with the push's duration. A stale push opens the call record screen. A fresh push first
 * sets up the API clients and softphone, then calls getTabBar, which fetches the tab bar and
 * starts MainActivity with the intercom user id. The static tablist is written by getTabBar's
 * success callback and read by its onAfter callback, so MainActivity starts only once that request
 * has finished.
 */
package com.welmelor.app.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.TimeUtil;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.ucloud.juphone.manage.JCRoom;
import com.brirolor.ucloud.juphone.manage.JPClientManager;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.entity.TabBarBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleCloudCall {

    /**
     * Static and never cleared, so it keeps the last list a successful request stored, or stays
     * null if none has.
     */
    private static List<TabBarBean> tablist;

    /**
     * 处理V课的 会议控制推送
     *
     * @param intercomUserId 对讲用户id
     * @param conferenceId   会议编号
     */
    public static void handleRoomCall(String intercomUserId, String conferenceId) {
        // With no activity on the stack there is no page to protect, so the room is joined at
        // once.
        if (AppManager.getInstance().getStack() == null || AppManager.getInstance().getStack().size() <= 0) {
            //如果当前应用一个Activity都没有 启动VCall
            JCRoom.Companion.get().join(intercomUserId, conferenceId);
        } else {
            // The top activity's fully qualified class name is matched against fixed strings, so
            // renaming or moving any of the four call pages stops it from matching.
            String currActivityName = AppManager.getInstance().getCurrentActivity().getClass().getName();
            //当前已在通话相关页面时不再处理
            final int VCallPage = 0;
            final int iPhoneVideoCallPage = 1;
            final int RoomPage = 2;
            final int CallRecordPage = 3;
            // Stays -1 when the name matches no call page, and only that value lets the join below
            // run.
            int currActivity = -1;
            switch (currActivityName) {
                case "com.brirolor.smartentry.activity.CallVideoActivity":
                    currActivity = VCallPage;
                    break;
                case "com.brirolor.smartentry.activity.CallJuPhoneVideoActivity":
                    currActivity = iPhoneVideoCallPage;
                    break;
                case "com.brirolor.smartentry.activity.RoomActivity":
                    currActivity = RoomPage;
                    break;
                case "com.welmelor.app.activity.CallRecordActivity":
                    currActivity = CallRecordPage;
                    break;
            }
            // In effect this means currActivity is still -1. For example, on RoomActivity the
            // value is 2 and the push is ignored.
            if (currActivity != VCallPage &&currActivity != iPhoneVideoCallPage && currActivity != RoomPage && currActivity != CallRecordPage) {
                JCRoom.Companion.get().join(intercomUserId, conferenceId);
            }
        }
    }

    /**
     * 处理V课的 呼叫推送
     *
     * @param intercomUserId 对讲用户id
     * @param conferenceId   会议编号
     */
    public static void handleCloudCallNotice(Context context, String intercomUserId, String equipmentName,
                                             String callTime, boolean isCallPhone, int duration, String conferenceId) {
        // An Activity context (the notification click page) is finished before this method returns.
        Log.i("HandleCloudCall", "IntercomUserId: " + intercomUserId + ", ConferenceId: " + conferenceId);

        // The first 19 characters keep a "date time" value down to whole seconds and drop any
        // fraction or zone that follows. A callTime shorter than 19 characters makes substring
        // throw.
        String formattedCallTime = callTime.replace("T", " ");
        String callTimeText = formattedCallTime.substring(0, 19);
        String currentTime = TimeUtil.getCurrentTime();

        // getDistanceTime returns a JSONObject; its "seconds" entry is the elapsed time used
        // below.
        JSONObject distanceTime = com.brirolor.code.utils.TimeUtil.getDistanceTime(callTimeText, currentTime);
        // Stays 0 if the "seconds" key is absent, because getString then throws JSONException,
        // which is caught here.
        int time = 0;
        try {
            String seconds = distanceTime.getString("seconds");
            if (seconds != null) {
                time = Integer.parseInt(seconds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With duration 30, an elapsed time of 45 is stale and opens the call record, while 10
        // counts as fresh. A duration of 0 marks every push as stale.
        if (duration == 0 || time > duration) {//duration为0或超过几秒算过期推送
            Intent intent = new Intent(context, CallRecordActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //创建传递数据的Bundle对象
            Bundle bundle = new Bundle();
            // These extras carry the call data, including the offline flag (isCallPhone), to
            // CallRecordActivity.
            bundle.putString("notify_cloudcall_data", intercomUserId);
            bundle.putString("notify_cloudcall_title", equipmentName);
            bundle.putString("notify_cloudcall_time", callTime);
            bundle.putBoolean("notify_cloudcall_offline", isCallPhone);
            bundle.putInt("notify_cloudcall_duration", duration);
            bundle.putString("notify_cloudcall_conference_id", conferenceId);
            //将Bundle对象放入intent
            intent.putExtras(bundle);
            //先判断栈不为空再判断当前栈顶
            if (AppManager.getInstance().getStack() == null || AppManager.getInstance().getStack().size() <= 0) {
                //如果当前应用一个Activity都没有 启动通话记录
                context.startActivity(intent);
            } else {
                // This uses the same four-page check as handleRoomCall; the record screen is not
                // opened over a call page or over itself.
                String currActivityName = AppManager.getInstance().getCurrentActivity().getClass().getName();
                //当前已在通话相关页面时不再跳转
                final int VCallPage = 0;
                final int iPhoneVideoCallPage = 1;
                final int RoomPage = 2;
                final int CallRecordPage = 3;
                int currActivity = -1;
                switch (currActivityName) {
                    case "com.brirolor.smartentry.activity.CallVideoActivity":
                        currActivity = VCallPage;
                        break;
                    case "com.brirolor.smartentry.activity.CallJuPhoneVideoActivity":
                        currActivity = iPhoneVideoCallPage;
                        break;
                    case "com.brirolor.smartentry.activity.RoomActivity":
                        currActivity = RoomPage;
                        break;
                    case "com.welmelor.app.activity.CallRecordActivity":
                        currActivity = CallRecordPage;
                        break;
                }
                if (currActivity != VCallPage &&currActivity != iPhoneVideoCallPage && currActivity != RoomPage && currActivity != CallRecordPage) {
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        } else {
            // A stack of at most one activity means the app has little or nothing open, so the API
            // clients get the server URL and access token here. setServer must run before
            // getTabBar sends its request.
            if (AppManager.getInstance().getStackSize() <= 1) {
                // 需要初始化smartentryapi和mobileApi i平台服务器地址，不然请求报错
                String serverUrl = Config.getServerUrl();
                SmartEntryApi.init(serverUrl, UserSessionCache.get().getAccessToken());
                PrivateApi.initPri(serverUrl, UserSessionCache.get().getAccessToken());
                OkHttpRequest.setServer();
            }
            // 初始化软电话
            if (UserSessionCache.get().getJuPhoneConfig().getAppKey() != null && !TextUtils.isEmpty(UserSessionCache.get().getJuPhoneConfig().getAppKey())) {
                // 初始化软电话
                JPClientManager.getInstance().initialize(context);
            }
            // The request is asynchronous: the finish below can run before MainActivity is started
            // from the callback.
            getTabBar(context, intercomUserId);
        }
        // From the push receiver the context is no activity: there is nothing to close.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Requests the tab bar for the user's default community. Whatever the outcome, onAfter then
     * starts MainActivity with the intercom user id and the tab list as JSON.
     */
    private static void getTabBar(Context context, String intercomUserId) {
        OkHttpRequest.getTabBar(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<ResultListNew<TabBarBean>>() {

            @Override
            public void onBefore(BaseRequest request) {

            }

            @Override
            public void onSuccess(ResultListNew<TabBarBean> tabBeanResultListNew, Call call, Response response) {

                // tablist is replaced only when the result code passes Utils.isState and data is
                // non-null; otherwise an earlier list, or null, stays in place.
                if (Utils.isState(tabBeanResultListNew.getCode()) && tabBeanResultListNew.getData() != null) {
                    tablist = tabBeanResultListNew.getData();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultListNew<TabBarBean> tabBeanResultListNew, Exception e) {
                super.onAfter(tabBeanResultListNew, e);
                // Starting MainActivity here rather than in onSuccess ties the launch to the
                // request finishing; onAfter receives both the result and any exception.
                UserSessionCache.get().setGetTokenTime(System.currentTimeMillis());
                Bundle bundle = new Bundle();
                //VCall通知
                bundle.putString("notify_cloudcall_data", intercomUserId);

                // An empty string is sent when tablist is null or empty, so MainActivity always
                // gets the navigationBar key.
                bundle.putString("navigationBar", Utils.isListNotNull(tablist) ? new Gson().toJson(tablist) : "");

                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtras(bundle);
                // from the push receiver the context is no activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        });
    }
}
