/*
 * Keeps a cloud-call SDK connected in the background and turns incoming calls into activity
 * launches. onCreate starts WhiteService, registers this service as the SDK listener, starts the
 * SDK, starts a thread that checks the connection every five minutes and reconnects with a stored
 * token, and then goes foreground. onStartCommand switches the static isKeepRun flag and the
 * foreground state according to an action extra. A connection failure either forces a logout for a
 * fixed set of reason codes or schedules a handler check ten seconds later. onDestroy cancels that
 * check, stops the SDK and interrupts the thread.
 */
package com.welmelor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.util.CatEyeCacheUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.yzx.api.UCSCameraType;

import java.util.List;

public class TcService extends Service implements CloudCallListener {

    public static final String KEY_CALL_NUM = "call_num";
    public static final String KEY_CALL_NAME = "call_name";
    public static final String KEY_CALL_CLIENT = "call_client";
    public static final String KEY_IS_CALL_OUT = "is_call_out";
    public static final String KEY_IS_APP_START = "is_app_start";
    public static final String KEY_START_ACTION = "start_action";
    private static final String TAG = "TcService";
    /**
     * 5 * 60 * 1000 = 300000 ms, so the thread waits five minutes before each connection check.
     */
    private static final int RECONNECTION_TIME = 5 * 60 * 1000;
    /**
     * Used as the PendingIntent request code in startKeepRun, while NOTIFY_CODE2 is the
     * notification id in sendDeadNotification.
     */
    private static final int NOTIFY_CODE = 777;
    private static final int NOTIFY_CODE2 = 773;
    /**
     * Values for the KEY_START_ACTION extra; the two codes below are message "what" values for
     * mHandler, a separate space.
     */
    public static final int ACTION_KEEP_RUN_STOP = 12;
    public static final int ACTION_KEEP_RUN_START = 13;
    public static final int CHECK_CALL_CONNECTED = 11;
    public static final int SHOW_MSG = 10;
    /**
     * Static so other components can read it; in this class only onStartCommand sets it.
     */
    public static boolean isKeepRun = false;
    /**
     * Built with no looper argument, so it uses the looper of the thread that constructs the
     * service; the switch runs after super.dispatchMessage.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case SHOW_MSG:
                    // arg1 holds a string resource id, and makeText's int overload resolves it.
                    Toast.makeText(TcService.this,msg.arg1,Toast.LENGTH_LONG).show();
                    break;
                case CHECK_CALL_CONNECTED:
                    // Reconnects only if the link is still down when the delayed message fires,
                    // and this path calls connect without a token.
                    if(!CloudCall.isConnected()){
                        try {
                            CustomLog.d(TAG, "dispatchMessage: Disconnect and try to reconnection");
                            CloudCall.connect();
                        } catch (Exception e) {
                            CustomLog.w(TAG, "dispatchMessage: Disconnect and reconnection failed", e);
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    private YZXConnectThread yzxConnectThread;

    public TcService() {
        CustomLog.d(TAG, "tc service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        CustomLog.d(TAG, "onCreate: ");

        AppUtils.startService(this, WhiteService.getIntent(this));
        // Registering before startSDK lets callbacks raised while the SDK starts reach this
        // service.
        CloudCallService.addCloudCallListener(this);
        CloudCallService.startSDK(this, true);
        // The thread sleeps first, so the first check comes five minutes after creation.
        yzxConnectThread = new YZXConnectThread();
        yzxConnectThread.start();

        AppUtils.startForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.i(TAG, "onStartCommand: " + flags + " / " + startId);
        // After the system restarts a sticky service, the intent can be null, and then nothing is
        // switched.
        if (intent != null) {
            // The default 0 matches neither case, so a plain start only logs.
            int action = intent.getIntExtra(KEY_START_ACTION, 0);
            switch (action) {
                case ACTION_KEEP_RUN_STOP:
                    CustomLog.d(TAG, "stopKeepRun: ");
                    isKeepRun = false;
                    // true also removes the foreground notification.
                    stopForeground(true);
                    break;
                case ACTION_KEEP_RUN_START:
                    isKeepRun = true;
                    startKeepRun();
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        CustomLog.d(TAG, "onDestroy: ");
        // Dropping pending checks keeps the handler from reconnecting after the SDK has been
        // stopped.
        mHandler.removeMessages(CHECK_CALL_CONNECTED);
        CloudCallService.stopSDK(this);
        // Interrupting ends the reconnect loop.
        if(yzxConnectThread != null) yzxConnectThread.interrupt();

        super.onDestroy();
    }

    private class YZXConnectThread extends Thread {
        @Override
        public void run() {
            // Thread.interrupted() clears the flag as it reads it, so the loop runs until an
            // interrupt is seen at this check.
            while (!interrupted()) {
                Log.d(TAG, "run: YZXConnectThread");
                try {
                    YZXConnectThread.sleep(RECONNECTION_TIME);
                    if (CloudCall.isConnected()) {
                        Log.d(TAG, "run: CloudCall.isConnected");
                    } else {
                        Log.d(TAG, "run: CloudCall.isNotConnected");
                        // An empty or missing token skips this round, and the next try comes five
                        // minutes later.
                        String token = SPUtils.get().getString("yzxToken");
                        if (!TextUtils.isEmpty(token)) {
                            Log.d(TAG, "run: CloudCall.connect(yzxToken)");
                            CloudCall.connect(token);
                        } else {
                            Log.d(TAG, "run: yzxToken is null");
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt that woke sleep() is cleared when the exception is thrown, so
                    // it is set again here so that the loop condition sees it and exits.
                    interrupt();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Posts under id NOTIFY_CODE2, so posting again replaces the earlier notice, and auto-cancel
     * dismisses it on tap.
     */
    private void sendDeadNotification() {
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_dead))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_app_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_launcher))
                .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notificationMgr.notify(NOTIFY_CODE2, notification);
    }

    private void startKeepRun() {
        CustomLog.d(TAG, "startKeepRun: ");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_running));
        builder.setSmallIcon(R.mipmap.ic_app_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_launcher));

        final Intent intent = new Intent("com.brirolor.smartentry.activity.AccessDoorActivity");
        Log.d(TAG, "startKeepRun: Intent: " + "com.brirolor.smartentry.activity.AccessDoorActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY_CODE, intent, 0);

        // The foreground state entered here is what the ACTION_KEEP_RUN_STOP branch ends with
        // stopForeground.
        AppUtils.startForeground(this, 1000);
    }

    @Override
    public void connectionSuccess() {
        CustomLog.d(TAG, "connectionSuccess: ");
    }

    @Override
    public void connectionFialure(UcsReason arg0) {
        CustomLog.d(TAG, "connectionFialure: " + arg0.getReason() + " / " + arg0.getMsg());
        // The listed reason codes end the session and any other reason leads to a retry check.
        switch (arg0.getReason()) {
            case 300207:
            case 300005:
            case 300006:
            case 300007:
            case 300009:
            case 300014:
            case 300015:
                // account rejected by the server: log out and return to the login page
                mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, R.string.your_account_login_in_other_places, -1));
                // The SDK is torn down before the login screen opens with the isLogout extra.
                CloudCall.uninit();
                // NEW_TASK is required when a Service, which is not an Activity, starts an
                // activity.
                startActivity(new Intent(this, LoginActivity.class).putExtra("isLogout", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                CustomLog.d(TAG, "connectionFialure: delayed 10s to check cloud call connect state");
                // 10 * 1000 = 10000 ms; each failure queues its own check, and each check connects
                // only if still disconnected.
                mHandler.sendEmptyMessageDelayed(CHECK_CALL_CONNECTED, 10 * 1000);
                break;
        }
    }

    @Override
    public void onIncomingCall(String callID, String fromType, String from,
                               String nickName, String transData) {
        CustomLog.d(TAG, "onIncomingCall: type=" + fromType + " / from=" + from + " / transData=" + transData);
        Log.d(TAG, "onIncomingCall:  / from= " + from + " /nickname= " + nickName + " / transData= "+transData);

        Intent intent = new Intent();
        intent.putExtra(KEY_IS_CALL_OUT, false);
        intent.putExtra(KEY_CALL_CLIENT, from);
        // Limits intent resolution to the package named like this app's process, which by default
        // is the package name.
        intent.setPackage(getApplicationInfo().processName);
        Log.d(TAG, "onIncomingCall: " + from);
        // Only calls whose type is "1" open a screen, and any other type is only logged.
        if ("1".equals(fromType)) {
            // a call from a known cat eye account opens the cat eye screen
            boolean isCatEyeCall = false;
            // A null or empty cache, or an account that matches no entry, sends the call to the
            // plain video screen.
            List<Machine> catEyes = CatEyeCacheUtil.getCatEyes();
            if (catEyes != null && catEyes.size() > 0) {
                for (Machine eye : catEyes) {
                    if (from.equals(eye.getAccount())) {
                        isCatEyeCall = true;
                        break;
                    }
                }
            }
            if (isCatEyeCall) {
                intent.setAction(getPackageName() + ".activity.CatEyeCallVideoActivity");
                // CLEAR_TOP reuses an existing cat eye screen and drops activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                intent.setAction(getPackageName() + ".activity.CallVideoActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Parses the stored "equipment" JSON on each call and looks for the first door whose talk name
     * equals mid; that door is returned only if its number and name are both non-empty. A match
     * with a missing field still ends the search, so for entries [A(mid, no name), B(mid, full)]
     * the result is null. Gson returns null for null JSON, so a missing key also gives null.
     */
    private EquipmentDoor getEquipmentDoor(String mid) {
        String equipment = SPUtils.get().getString("equipment");
        Gson gson = new Gson();
        List<EquipmentDoor> equipments = gson.fromJson(equipment, new TypeToken<List<EquipmentDoor>>() {
        }.getType());
        if (equipments != null && equipments.size() > 0) {
            for (EquipmentDoor door : equipments) {
                if (mid.equals(door.getTalkName())) {
                    if (!TextUtils.isEmpty(door.getEquipmentNum()) && !TextUtils.isEmpty(door.getEquipmentName())) {
                        Log.d(TAG, "getEquipmentDoor: ");
                        return door;
                    } else {
                        Log.d(TAG, "getEquipmentDoor: n null hangup");
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * This and the callbacks below are required by CloudCallListener and do nothing in this
     * service.
     */
    @Override
    public void onAlerting(String arg0) {

    }

    @Override
    public void onAnswer(String arg0) {

    }

    @Override
    public void onCameraCapture(String arg0) {

    }

    @Override
    public void onDialFailed(String phone, UcsReason error) {
    }

    @Override
    public void onDTMF(int arg0) {

    }

    @Override
    public void onHangUp(String phoneNumber, UcsReason arg1) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType arg0) {

    }

    @Override
    public void onNetWorkState(int arg0) {

    }

    @Override
    public void singlePass(int arg0) {

    }

}
