/*
 * Runs one video call with a door unit, either an outgoing monitoring call or an incoming ring,
 * and ends it on hangup, timeout, failure, screen-off or the home key. initBundle reads the peer
 * and builds a CallRecord, initView wires the buttons, and initData registers the broadcast
 * receiver and starts the call through CloudCall. initCall therefore relies on both earlier hooks
 * having filled mClient, mEquipmentName and mTipsTxt. CloudCall events arrive through the
 * CloudCallListener methods, and tip changes, camera refreshes and the delayed finish all go
 * through mHandler. onDestroy ends the call, saves the record and restores the sound, keyguard and
 * wake lock settings changed at start.
 */
package com.welmelor.app.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.db.SQLiteBasics;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.TimeUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.NetWorkUtil;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.welmelor.app.utils.Utils;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.listener.OnSendTransRequestListener;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Registered with CloudCallService in initCall and removed in onDestroy, so the listener callbacks
 * below only arrive while the activity is alive.
 */
public class CallVideoActivity extends BaseActivity implements CloudCallListener {
    /**
     * Message codes handled by mHandler; hangup and onNetworkDisable send FINISH 1500 ms after a
     * tip, so the tip stays readable before the screen closes.
     */
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;

    /**
     * True for an outgoing monitoring call, false for an incoming ring; it picks the timeout, the
     * tip text and what the answer button does.
     */
    private boolean isCallOut = true;
    private ImageView iv_answer;
    private ImageView iv_speak;
    private ImageView iv_unlock;
    private ImageView iv_hangup;

    private LinearLayout mLocalLly;
    private LinearLayout mRemoteLly;
    private TextView mTipsTxt;

    /**
     * Set to true only in onAnswer, so headset plug events change the speaker only once the call
     * is connected.
     */
    private boolean open_headset = false;
    /**
     * Speaker state saved when a headset is plugged in, used to turn the speaker back on when it
     * is unplugged.
     */
    private boolean speakerPhoneState = false;

    /**
     * Only ever reset to false in this class; when true, onPause and onResume close or refresh the
     * cameras.
     */
    private boolean isDownHome = false;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first so posted Runnables such as mTimeOutRunnable still
            // execute; those carry what 0 and fall through to default here.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CLOSE_ALL:
                    CloudCall.closeCamera(UCSCameraType.ALL);
                    break;
                case REFRESH_ALL:
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                    break;
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Example: a headset is plugged in (state 1) after the call is answered with the
            // speaker on; speakerPhoneState becomes true and the speaker is switched off. On
            // unplug (state 0) the speaker goes back on because the saved state was true.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(getApplicationContext());
                    CloudCall.setSpeakerphone(getApplicationContext(), false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset && speakerPhoneState) {
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Screen off ends the call at once, with the generic call-ended tip.
                Timber.d("onReceive: screen off");
                hangup(null,null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons; only the "homekey"
                // reason ends the call, any other reason leaves it running.
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null && reason.equals(SYS_HOME_KEY)) {
                    Timber.d("onReceive: down home");
                    hangup(null,null);
                }
            }
        }
    };
    private String mClient;
    private String mEquipmentName;
    private String mEquipmentNum;
    /**
     * Filled in as the call progresses and written to the call records store once, from onDestroy through
     * addRecord.
     */
    private CallRecord mRecord = new CallRecord();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the activity show over the lock screen and turn the display on; the window flags,
        // the wake lock and the keyguard release are all set up before super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wakeUnlockScreen();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // A missing "is_call_out" extra means an incoming call. The start time taken here is what
        // addRecord later measures the duration from, so ringing or dialing time is included.
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        mEquipmentName = getIntent().getStringExtra("call_name");
        mEquipmentNum = getIntent().getStringExtra("call_num");

        Log.d(TAG, "initBundle: mClient: " + mClient);
        mRecord.setStartTime(TimeUtil.getCurrentTime());
        mRecord.setIsCallOut(isCallOut);
        mRecord.setUid(UserSessionCache.get().getHouseId());
        mRecord.setClient(mClient);
        mRecord.setIsVideo(true);
    }

    @Override
    protected void initView() {
        mLocalLly = findViewById(R.id.lly_call_local);
        mRemoteLly = findViewById(R.id.lly_call_remote);
        mTipsTxt = findViewById(R.id.txt_call_tips);

        iv_answer = findViewById(R.id.iv_call_answer);
        iv_answer.setOnClickListener(this);

        iv_speak = findViewById(R.id.iv_call_speaker);
        iv_speak.setOnClickListener(this);

        iv_unlock = findViewById(R.id.iv_call_unlock);
        iv_unlock.setOnClickListener(this);

        iv_hangup = findViewById(R.id.iv_call_hangup);
        iv_hangup.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        registerBroadcastReceiver();
        initCall();
    }

    @Override
    protected void onXmlClick(View v) {
        // For an incoming call this answers and marks the record answered; for an outgoing call
        // the line is already up with the mic muted by initCall, so the button only turns the mic
        // on. Either way it is swapped for the speaker button.
        if (v.getId() == R.id.iv_call_answer) {
            if (!isCallOut) {
                CloudCall.answer();
                mTipsTxt.setText(String.format(getString(R.string.calling_door_name), mEquipmentName));
                mRecord.setIsAnswer(true);
            } else {
                CloudCall.setMic(true);
            }

            iv_answer.setVisibility(View.GONE);
            iv_speak.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.iv_call_speaker) {
            // The speaker state is read again after toggling, so the toast and the icon both show
            // the new state.
            CloudCall.setSpeakerphone(getApplicationContext(), !CloudCall.isSpeakerphoneOn(getApplicationContext()));
            showToast(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.string.speaker_on : R.string.speaker_off);
            iv_speak.setImageResource(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable
                    .ic_speaker_select :  R.drawable.ic_speaker_off);
        } else if (v.getId() == R.id.iv_call_unlock) {
            // Uses the equipment number from the intent; unlock rejects an empty one before any
            // request.
            unlock(mEquipmentNum);
        } else if (v.getId() == R.id.iv_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup");
            // hangup shows the tip and closes the screen 1.5 s later.
            hangup(null, null);
        }
    }

    /* intentfilter：过滤掉不需要的广播 */
    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    /**
     * System sound-effects flag read in initCall; 1 means it was on and must be restored in
     * onDestroy. It stays 0 if reading the setting throws, so nothing is restored then.
     */
    private int sound;
    private AudioManager audioManager;

    private void initCall() {
        CloudCallService.addCloudCallListener(this);

        // 静音
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Settings.System.getInt throws when the setting is absent, and writing a system
            // setting needs the write-settings permission; both failures land in the catch and
            // leave the effects as they were.
            int enabled = Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            if (enabled == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                sound = 1;
                audioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts on the earpiece; an incoming call switches to the speaker below, and onAnswer
        // forces the speaker on when the call connects.
        audioManager.setSpeakerphoneOn(false);
        CloudCall.initVideoCall(this, mRemoteLly, mLocalLly);

        // Outgoing: 90 s timeout (90 * 1000 = 90000 ms), dial with the house id, mic muted until
        // the user presses answer, and the record counted as answered at once. Incoming: speaker
        // and ringtone on, 180 s timeout, and a camera refresh after 1 s.
        if (isCallOut) {
            setTimeOut(mHandler, 90);
            mTipsTxt.setText(String.format(getString(R.string.monitoring_door_name), mEquipmentName));
            CloudCall.dial(CallType.VIDEO, mClient, UserSessionCache.get().getHouseId());
            Timber.d("initCall: " + mClient + " HouseId: " + UserSessionCache.get().getHouseId());
            CloudCall.setMic(false);
            mRecord.setIsAnswer(true);
        } else {
            CloudCall.setSpeakerphone(getApplicationContext(), true);
            CloudCall.startRinging(getApplicationContext(), true);
            setTimeOut(mHandler, 180);
            mTipsTxt.setText(String.format(getString(R.string.door_name_request_a_call), mEquipmentName));
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        mRecord.setName(mEquipmentName);
    }

    /**
     * Shows the network tip and finishes after 1.5 s; the call itself is ended by the hangup in
     * onDestroy.
     */
    public void onNetworkDisable() {
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getString(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onResume() {
        // While isDownHome is true, cameras are refreshed 1 s after returning and closed 1 s after
        // leaving; the flag is cleared here so a later resume does not refresh again.
        if (isDownHome) {
            Timber.d("onResume: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isDownHome = false;
        super.onResume();

        // Checked on every resume, so a network lost while the screen was away ends the call
        // screen when the user returns.
        if (!NetWorkUtil.isNetworkAvailable(CallVideoActivity.this)) {
            onNetworkDisable();
        }
    }

    @Override
    protected void onPause() {
        if (isDownHome) {
            Timber.d("onPause: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the timeout cancelled first, so no CloudCall event or late
        // timeout reaches hangup during teardown; addRecord runs before hangup so the end time is
        // taken now.
        CloudCallService.removeCloudCallListener(this);
        removeTimeOut(mHandler);
        addRecord();
        Timber.d("onDestroy: hangup");
        hangup(null, null);
        unregisterReceiver(mReceiver);
        // Restores sound effects only when initCall switched them off.
        if (sound == 1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            audioManager.loadSoundEffects();
        }
        // Releases what onCreate took; without this the screen would stay on and the lock screen
        // stay disabled after the call.
        releaseWakeUnlockScreen();
        super.onDestroy();
    }

    /**
     * Both are created in wakeUnlockScreen and held for the whole life of the activity.
     */
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock mKeyguardLock;

    private void wakeUnlockScreen() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; acquire has no
        // timeout, so only releaseWakeUnlockScreen frees it.
        mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        mWakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = keyguardManager.newKeyguardLock("unLock");
        mKeyguardLock.disableKeyguard();
    }

    private void releaseWakeUnlockScreen() {
        // Null checks cover a failure in wakeUnlockScreen before both locks were assigned.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Ends the call and schedules the screen to close. A non-null strResId wins over reason; with
     * both null, or a reason not listed below, the tip is the generic call-ended text. Example:
     * hangup(null, 300210) shows call_error_code_300210, while hangup(null, 1) shows call_ended.
     */
    public void hangup(Integer strResId, Integer reason) {
        Timber.d("hangup: " + strResId + ", reason: " + reason);
        // Both ringers are stopped before hangUp so an unanswered incoming call goes quiet at
        // once.
        CloudCall.stopCallRinging(getApplicationContext());
        CloudCall.stopRinging(getApplicationContext());
        CloudCall.hangUp();
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        if (strResId == null) {
            if (reason == null) {
                msg.obj = getString(R.string.call_ended);
            } else {
                switch (reason) {
                    case 300207:
                        msg.obj = getString(R.string.call_error_code_300207);
                        break;
                    case 300210:
                        msg.obj = getString(R.string.call_error_code_300210);
                        break;
                    case 300211:
                        msg.obj = getString(R.string.call_error_code_300211);
                        break;
                    case 300212:
                        msg.obj = getString(R.string.call_error_code_300212);
                        break;
                    case 300213:
                        msg.obj = getString(R.string.call_error_code_300213);
                        break;
                    case 300214:
                        msg.obj = getString(R.string.call_error_code_300214);
                        break;
                    case 300215:
                        msg.obj = getString(R.string.call_error_code_300215);
                        break;
                    case 300216:
                        msg.obj = getString(R.string.call_error_code_300216);
                        break;
                    case 300217:
                        msg.obj = getString(R.string.call_error_code_300217);
                        break;
                    case 300218:
                        msg.obj = getString(R.string.call_error_code_300218);
                        break;
                    case 300219:
                        msg.obj = getString(R.string.call_error_code_300219);
                        break;
                    case 300220:
                        msg.obj = getString(R.string.call_error_code_300220);
                        break;
                    case 300221:
                        msg.obj = getString(R.string.call_error_code_300221);
                        break;
                    case 300223:
                        msg.obj = getString(R.string.call_error_code_300223);
                        break;
                    case 300224:
                        msg.obj = getString(R.string.call_error_code_300224);
                        break;
                    case 300225:
                        msg.obj = getString(R.string.call_error_code_300225);
                        break;
                    case 300226:
                        msg.obj = getString(R.string.call_error_code_300226);
                        break;
                    case 300244:
                        msg.obj = getString(R.string.call_error_code_300244);
                        break;
                    case 300247:
                        msg.obj = getString(R.string.call_error_code_300247);
                        break;
                    case 300248:
                        msg.obj = getString(R.string.call_error_code_300248);
                        break;
                    case 300249:
                        msg.obj = getString(R.string.call_error_code_300249);
                        break;
                    case 300250:
                        msg.obj = getString(R.string.call_error_code_300250);
                        break;
                    case 300318:
                        msg.obj = getString(R.string.call_error_code_300318);
                        break;
                    default:
                        msg.obj = getString(R.string.call_ended);
                        break;
                }
            }
        } else {
            msg.obj = getString(strResId);
        }
        // The tip goes through mHandler so it is set on the thread that owns the views, and FINISH
        // follows 1500 ms later; each call schedules its own FINISH.
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    public void connectionSuccess() {
    }

    @Override
    public void connectionFialure(UcsReason arg0) {
    }

    @Override
    public void onIncomingCall(String arg0, String arg1, String arg2, String arg3, String arg4) {
    }

    @Override
    public void onDialFailed(String arg0, UcsReason arg1) {
        Timber.d("onDialFailed: " + arg1.getReason());
        // The UcsReason code selects the error tip in hangup.
        hangup(null,arg1.getReason());
    }

    @Override
    public void onAlerting(String arg0) {
        // For an outgoing call, once the door unit starts alerting, the cameras are refreshed at
        // once and the mic stays muted until the user presses answer.
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);
        }
    }

    @Override
    public void onAnswer(String arg0) {
        // Posted through mHandler like the other tip changes made from CloudCall callbacks.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, String.format(getString(R.string.calling_door_name),
                mEquipmentName)));
        CloudCall.setSpeakerphone(getApplicationContext(), true);
        CloudCall.stopCallRinging(getApplicationContext());
        CloudCall.stopRinging(getApplicationContext());
        // From here on, headset plug events can move audio off the speaker.
        open_headset = true;
        // The camera refresh after 1 s is only scheduled when the video preview is not already
        // open.
        if (!CloudCall.isOpenVideoPreview(this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    @Override
    public void onHangUp(String arg0, UcsReason arg1) {
        Timber.d("onHangUp: hangup "+arg1.getReason());
        // Remote or local hangups both reach hangup with the reason code, which selects the tip.
        hangup(null, arg1.getReason());
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType arg0) {

    }

    @Override
    public void onNetWorkState(int arg0) {

    }

    @Override
    public void onCameraCapture(String arg0) {

    }

    /**
     * Called once from onDestroy; the duration comes from the start time set in initBundle and the
     * end time taken here.
     */
    public void addRecord() {
        mRecord.setEndTime(TimeUtil.getCurrentTime());
        mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStartTime(), mRecord.getEndTime()));
        // Into the store that the call records page reads, under the user's id as it queries.
        com.brirolor.smartentry.entity.CallRecord record = new com.brirolor.smartentry.entity.CallRecord();
        record.setUid(UserSessionCache.get().getUserInfoNew().getId());
        record.setDoor_client(mRecord.getClient());
        record.setDoor_name(mRecord.getName());
        record.setStart_time(mRecord.getStartTime());
        record.setEnd_time(mRecord.getEndTime());
        record.setDuration(mRecord.getDuration());
        record.setCallOut(mRecord.getIsCallOut());
        record.setVideo(mRecord.getIsVideo());
        record.setAnswer(mRecord.getIsAnswer());
        SQLiteBasics.get().insert(record);
    }

    /**
     * Posted by setTimeOut and cancelled by removeTimeOut; when it fires it ends the call with the
     * generic tip.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("setTimeOut: hangup");
            hangup(null, null);
        }
    };

    /**
     * The delay is second * 1000 ms, so 90 gives 90000 ms. The runnable can only be cancelled
     * through the handler it was posted on, so the activity passes mHandler to both this method
     * and removeTimeOut.
     */
    public void setTimeOut(Handler handler,int second) {
        if(null == handler) {
            synchronized (CallVideoActivity.class) {
                if(null == handler) {
                    handler = new Handler();
                }
            }
        }
        handler.postDelayed(mTimeOutRunnable, second * 1000);
    }

    /**
     * A null handler is ignored; removing a runnable that is not pending does nothing.
     */
    public void removeTimeOut(Handler handler) {
        Timber.d("removeTimeOut: ");
        if(null != handler){
            handler.removeCallbacks(mTimeOutRunnable);
        }
    }

    /**
     * First asks the server through OkHttpRequest.unlock; when the result code is not accepted by
     * Utils.isState it falls back to unlockU9YZX, leaving the progress dialog open until that path
     * finishes.
     */
    public void unlock(String doorId) {
        if (TextUtils.isEmpty(doorId)) {
            showToast(R.string.door_info_err);
            return;
        }

        OkHttpRequest.unlock(this, doorId, new JsonCallback<ResultString>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                // An accepted result code marks the record unlocked even when data is not "true";
                // in that case the server message is shown instead of the success toast.
                if (!Utils.isState(result.getResultCode())) {
                    unlockU9YZX(result.getMsg());
                } else {
                    mRecord.setIsUnlock(true);
                    hideProgressDialog();
                    if ("true".equals(result.getData())) {
                        showToast(R.string.unlock_successful);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network or parse error only hides the dialog, with no toast.
                hideProgressDialog();
            }
        });
    }

    /**
     * Sends trans data built from the house id to the call peer mClient; success marks the record
     * unlocked, and failure shows the server message passed in from unlock.
     */
    private void unlockU9YZX(final String msg) {
        CloudCall.sendTransData(mClient, PublishMsgUtil.getTranslateMsg(UserSessionCache.get().getHouseId(), ""), new
                OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String arg0, String arg1) {
                        showToast(R.string.unlock_successful);
                        mRecord.setIsUnlock(true);
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        showToast(msg);
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onDTMF(int i) {

    }

    @Override
    public void singlePass(int i) {

    }
}
