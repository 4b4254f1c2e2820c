/*
 * Creates and holds the calling SDK client and reacts to its login and logout callbacks.
 * `initialize` builds the client from the app key in the user session cache. A successful
 * `onLogin` then sets up `JPCallManager` and the room client with the stored context, and posts a
 * login-success event. A logout with reason 10 reopens the login screen. `initialize` must run
 * before those callbacks use `mContext`.
 */
package com.brirolor.ucloud.juphone.manage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCPush;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.ucloud.juphone.event.JPCallEvent;

import org.greenrobot.eventbus.EventBus;

public class JPClientManager implements JCClientCallback {

    /**
     * Public so `JPCallManager` can build its call and media-device objects from it. Null before
     * `initialize`.
     */
    public JCClient client;
    public JCPush push;
    private Context mContext;

    // 1:mi(小米 default);2:hms(华为);3:gcm
    private int mPushType = PUSH_TYPE_MI;
    private static final int PUSH_TYPE_MI = 1;
    private static final int PUSH_TYPE_HMS = 2;
    private static final int PUSH_TYPE_GCM = 3;

    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static JPClientManager getInstance() {
        return JCManagerHolder.INSTANCE;
    }

    public void initialize(Context context) {
        this.mContext = context;

        // `run()` is invoked directly, so the client is created on the caller's thread before
        // `initialize` returns. No new thread is started.
        new Runnable() {
            @Override
            public void run() {
                client = JCClient.create(
                        context, UserSessionCache.get().getJuPhoneConfig().getAppKey(), JPClientManager.this, null);

                // Only states 1 and 0 are logged. Any other value passes silently.
                if (client.getState() == 1) {
                    Log.i("JuPhoneLog", "init juPhone success");
                } else if (client.getState() == 0) {
                    Log.i("JuPhoneLog", "init juPhone fail");
                }
            }
        }.run();

    }

    @Override
    public void onClientStateChange(int state, int previousState) {
        if (state == 1) {
            Log.i("JuPhoneLog", "未登录");
        } else if (state == 2) {
            Log.i("JuPhoneLog", "正在登录");
        } else if (state == 3) {
            Log.i("JuPhoneLog", "登录成功");
        } else if (state == 4) {
            Log.i("JuPhoneLog", "登出中");
        }
    }

    @Override
    public void onLogin(boolean status, int failReason) {
        // 登录结果
        if (status) {
            Log.i("JuPhoneLog", "login success: " + failReason);
            //初始化JPCallManager
            JPCallManager.getInstance().initialize(mContext);
            JCRoom.Companion.get().initClient(mContext);
            EventBus.getDefault().post(new JPCallEvent(JPCallEvent.EventType.LOGIN_SUCCESS));
        } else {
            // Every listed reason logs the same message, and any other reason is ignored, so
            // unknown failures leave no log line.
            switch (failReason) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 100:
                    Log.i("JuPhoneLog", "login fail: " + failReason);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLogout(int reason) {
        // Only reason 10 reacts. It starts the login activity by implicit action with `isLogout`
        // true, and `NEW_TASK` is needed because `mContext` may not be an activity.
        if (reason == 10) {
            mContext.startActivity(new Intent(mContext.getPackageName() + ".activity.LoginActivity")
                    .putExtra("isLogout", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onOnlineMessageReceive(String account, String msg) {

    }

    @Override
    public void onOnlineMessageSendResult(int i, boolean b) {

    }

    private static final class JCManagerHolder {
        private static final JPClientManager INSTANCE = new JPClientManager();
    }
}
