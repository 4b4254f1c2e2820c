/*
 * Runs one video intercom call with a door device, either placed by the user (extra "is_call_out"
 * true) or answered when the door calls in. The activity fills the presenter's call record,
 * registers as a CloudCall listener and drives the call SDK. SDK callbacks and lifecycle events
 * post codes to mHandler, which changes the views, audio, cameras and ringing. Endings from the
 * buttons, screen-off and the SDK callbacks go through hangup(), which shows a reason text and
 * finishes 1.5 s later. onDestroy saves the record and hangs up again; hasHangup lets
 * CloudCall.hangUp run at most once per activity. The flags isOnCreated and isOnStoped close the
 * cameras after a stop and refresh them when the activity is resumed after that stop.
 */
package com.brirolor.smartentry.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.PermissionUtil;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.zty.utils.PhoneUtil;
import com.zty.utils.TimeUtil;

import qiu.niorgai.StatusBarCompat;

public class CallVideoActivity extends BaseMvpProjectActivity<CallInterface, CallPresenter> implements CallInterface,
        CloudCallListener {
    /**
     * Requested in onCreate and again in onRestart; on reject only a record-audio tip is shown,
     * and on allow nothing extra is done.
     */
    static final String[] PERMISSIONS = CloudCall.CALL_PERMISSIONS;
    /**
     * Message codes handled in mHandler.dispatchMessage; the values only need to differ from each
     * other.
     */
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;
    private static final int ON_ANSWER = 14;
    private static final int HANGUP = 15;

    /**
     * Overwritten in getIntentExtras, where a missing extra counts as an incoming call (false),
     * not this initial true.
     */
    private boolean isCallOut = true;
    /**
     * cloudcall
     */
    private LinearLayout mLocalLly, mRemoteLly;

    /**
     * 如果插入耳机就切换到听筒--->断开重新播放speakerphone
     * 初始值为接通回调之后的设置值
     */
    private boolean open_headset = false;
    /**
     * Speaker state saved when a headset is plugged in during a call, so that unplugging turns the
     * speaker back on only if it was on before.
     */
    private boolean speakerPhoneState = false;
    private TextView mCallStatusTxt;
    private String mClient;
    private TextView mTipsTxt;
    private AudioManager mAudioManager;
    private Button mAnswerBtn, mSpeakerBtn;
    private int sound;
    /**
     * Set before CloudCall.hangUp is called, or by onHangUp when the far side ends the call, so
     * later hangup(true, ...) calls skip the SDK hangup.
     */
    private boolean hasHangup = false;

    private boolean isOnCreated = false,
            isOnStoped= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate so it is in place before the base
        // class builds the window.
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, false);

        // These flags let the call screen appear over the lock screen and switch the display on;
        // wakeAndUnlock(this, true) is undone by wakeAndUnlock(this, false) in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PhoneUtil.wakeAndUnlock(this, true);
        super.onCreate(savedInstanceState);
        checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {

            }

            @Override
            public void onReject() {
                PermissionUtil.getTip(Manifest.permission.RECORD_AUDIO);
            }
        });
        // initCall reads isCallOut and mClient set here and the views found in initViews, so it
        // has to run after both.
        getIntentExtras();
        initCall();

        // Lets the first onResume and onStop after creation skip the camera refresh and close.
        isOnCreated = true;
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_call;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        getIntentExtras();
        // Paired with unregisterReceiver in onDestroy.
        registerBroadcastReceiver();
        initViews();
    }

    private void registerBroadcastReceiver() {
        //设置过滤器
        IntentFilter filter = new IntentFilter();
        // 注册广播
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction(Intent.ACTION_HEADSET_PLUG); // 耳机插拔监听广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    private void getIntentExtras() {
        // Each call of getIntentExtras also runs initRecord, which resets the record's start time.
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        initRecord();
    }

    protected void initRecord() {
        // The presenter keeps this record; addRecord in onDestroy saves it with these fields.
        mPresenter.getRecord().setStart_time(TimeUtil.getCurrentTime());
        mPresenter.getRecord().setCallOut(isCallOut);
        mPresenter.getRecord().setUid(UserSessionCache.get().getUserInfoNew().getId());
        mPresenter.getRecord().setDoor_client(mClient);
        mPresenter.getRecord().setVideo(true);

    }

    private void initViews() {
        mLocalLly = findView(R.id.lly_call_local);
        mRemoteLly = findView(R.id.lly_call_remote);
        mTipsTxt = findView(R.id.txt_call_tips);
        mAnswerBtn = findView(R.id.btn_call_answer);
        mSpeakerBtn = findView(R.id.btn_call_speaker);
        mCallStatusTxt = (TextView) findViewById(R.id.txt_call_net_status);
    }

    /**
     * Outgoing: 90 s timeout, dial a video call with the user id, keep the mic off and show only
     * the speaker button. Incoming: speaker on, ring, 180 s timeout and a camera refresh 1 s
     * later, while the answer button stays visible.
     */
    private void initCall() {
        CloudCallService.addCloudCallListener(this);
        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts with the speaker off; the incoming branch and ON_ANSWER turn it on later.
        mAudioManager.setSpeakerphoneOn(false);
        CloudCall.initVideoCall(this, mRemoteLly, mLocalLly);

        if (isCallOut) {
            mPresenter.setTimeOut(90);
            mTipsTxt.setText(strFormat(R.string.monitoring_door_name, mPresenter.getDoorName(mClient)));
            CloudCall.dial(CallType.VIDEO, mClient, UserSessionCache.get().getUserInfoNew().getId());
            // The mic stays off on an outgoing call until ON_ANSWER or a press of the answer
            // button turns it on.
            CloudCall.setMic(false);
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            // Outgoing calls are marked as answered at dial time; incoming ones are marked only
            // when the user presses answer.
            recordAnswer();
        } else {
            CloudCall.setSpeakerphone(getApplicationContext(), true);
            CloudCall.startRinging(getApplicationContext(), true);
            mPresenter.setTimeOut(180);
            mTipsTxt.setText(strFormat(R.string.door_name_request_a_call, mPresenter.getDoorName(mClient)));
            // The delay gives the video views set up by initVideoCall time before the cameras are
            // refreshed.
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
            findViewById(R.id.view_empty).setVisibility(View.GONE);
        }
    }

    protected void recordAnswer() {
        mPresenter.getRecord().setAnswer(true);
    }

    @Override
    public void onXmlClick(View view) {
        if (view.getId() == R.id.btn_call_answer) {
            // On an incoming call the button answers it; on an outgoing call it only turns the mic
            // on.
            if (!isCallOut) {
                CloudCall.answer();
                mTipsTxt.setText(strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient)));
                recordAnswer();
            } else {
                CloudCall.setMic(true);
            }

            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            // The icon is picked from the speaker state CloudCall reports, e.g. speaker on gives
            // call_speaker, off gives ic_speaker_off2.
            mSpeakerBtn.setBackground(getResources().getDrawable(
                    CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable.call_speaker : R.drawable
                            .ic_speaker_off2));
        } else if (view.getId() == R.id.btn_call_speaker) {
            // Toggles the speaker, then reads the state again for the toast and the icon, so both
            // show what CloudCall reports after the change.
            CloudCall.setSpeakerphone(getApplicationContext(), !CloudCall.isSpeakerphoneOn(getApplicationContext()));
            showShort(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.string.speaker_on : R.string
                    .speaker_off);
            mSpeakerBtn.setBackground(getResources().getDrawable(
                    CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.drawable.call_speaker : R.drawable
                            .ic_speaker_off2));
        } else if (view.getId() == R.id.btn_call_unlock) {
            // The door number is looked up by the presenter from the client id of this call.
            mPresenter.newUnlock(mPresenter.getDoorNum(mClient));
        } else if (view.getId() == R.id.btn_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup");
            hangup(true, null, null);
        }
    }

    /**
     * Shows the offline text and finishes after 1.5 s without calling hangup here; the SDK hangup
     * then happens in onDestroy.
     */
    private void onNetworkDisable() {
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        message.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    /**
     * 监听网络并显示网络状态
     */
    @Override
    public void onNetWorkState(final int state) {
        // The text view is changed through runOnUiThread, since the listener callback is not
        // posted through mHandler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 0 sets only the text and keeps the previous colour; values outside 0 to 4
                // leave the view unchanged.
                switch (state) {
                    case 0:
                        mCallStatusTxt.setText(R.string.NET_STATUS_DISCONNECTED);
                        break;
                    case 1:
                        mCallStatusTxt.setText(R.string.NET_STATUS_VERY_BAD);
                        mCallStatusTxt.setTextColor(getResources().getColor(R.color.red_A700));
                        break;
                    case 2:
                        mCallStatusTxt.setText(R.string.NET_STATUS_BAD);
                        mCallStatusTxt.setTextColor(getResources().getColor(R.color.yellow_A200));
                        break;
                    case 3:
                        mCallStatusTxt.setText(R.string.NET_STATUS_NORMAL);
                        mCallStatusTxt.setTextColor(getResources().getColor(R.color.lightBlue_700));
                        break;
                    case 4:
                        mCallStatusTxt.setText(R.string.NET_STATUS_GOOD);
                        mCallStatusTxt.setTextColor(getResources().getColor(R.color.lightGreen_A200));
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Only a resume that follows an onStop, and is not the first resume after onCreate,
        // refreshes the cameras 1 s later, undoing the CLOSE_ALL posted by onStop.
        if(!isOnCreated && isOnStoped){
            CustomLog.d(TAG, "onResume: isDownHome "+isOnCreated);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isOnCreated = false;
        // Checked on each resume, so an offline network ends the screen even when returning to it.
        if (!NetWorkUtil.isNetWorkConnect(this)) {
            onNetworkDisable();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A pause without a stop leaves the cameras open, so isOnStoped is cleared here; onStop
        // closes all cameras 1 s later.
        isOnStoped = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CustomLog.d(TAG, "onRestart: isDownHome "+isOnCreated);
        // Permissions may have been withdrawn while the activity was stopped, so they are checked
        // again on restart.
        checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {

            }

            @Override
            public void onReject() {
                PermissionUtil.getTip(Manifest.permission.RECORD_AUDIO);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isOnCreated is cleared in the first onResume, so it is true here only when the activity
        // stops before it was ever resumed.
        if(!isOnCreated) {
            CustomLog.d(TAG, "onStop: closeCamera " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        isOnStoped = true;
        CustomLog.d(TAG, "onStop: isDownHome "+isOnCreated);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so SDK callbacks no longer reach this activity while it
        // shuts down; the record is saved before the final hangup.
        CloudCallService.removeCloudCallListener(this);
        mPresenter.removeTimeOut();
        mPresenter.addRecord();
        Log.d(TAG, "onDestroy: hangup");
        // hasHangup keeps this from calling CloudCall.hangUp a second time after an earlier hangup
        // or onHangUp.
        hangup(true, null, null);
        unregisterReceiver(mReceiver);
        PhoneUtil.wakeAndUnlock(this, false);

        super.onDestroy();
    }

    @Override
    public void hangup(boolean hangUpCloud, Integer strId, Integer reasonCode) {
        // Posted on every hangup so ringing stops whether or not the SDK hangup runs.
        mHandler.sendEmptyMessage(HANGUP);
        if (hangUpCloud && !hasHangup) {
            hasHangup = true;
            CloudCall.hangUp();
        }
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        if (strId == null) {
            if (reasonCode == null) {
                message.obj = getStrById(R.string.call_ended);
            } else {
                switch (reasonCode){
                    case 300212:
                    case 300213:
                        message.obj = getStrById(R.string.door_is_busy);
                        break;
                    case 300214:
                        message.obj = getStrById(R.string.door_is_outline);
                        break;
                    case 300220:
                    case 300221:
                        message.obj = getStrById(R.string.door_is_no_answer);
                        break;
                    default:
                        message.obj = getStrById(R.string.call_ended);
                        break;
                }
            }
        } else {
            message.obj = getStrById(strId);
        }

        // Only a positive code is appended, so a zero or negative reason shows the text alone.
        if (reasonCode != null && reasonCode > 0) {
            String reason = getString(R.string.brackets_value, reasonCode);
            Log.d(TAG, "hangup: reason "+reason);
            message.obj = message.obj + reason;
        }
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as 0 and is treated as an unplug.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) // 耳机插拔
            {
                // Headset handling starts only after onAnswer sets open_headset; before that, plug
                // events change nothing.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {//耳机插入
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(getApplicationContext());
                    CloudCall.setSpeakerphone(getApplicationContext(), false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset && speakerPhoneState) {//耳机拔出
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                Log.d(TAG, "screen off, hangup");
                // Turning the screen off ends the call.
                hangup(true, null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null) {
                    // A home key press is only logged; cameras are handled by onStop and onResume.
                    if (reason.equals(SYS_HOME_KEY)) {
                        // 短按HOME
                        CustomLog.d(TAG, "onReceive: down home");
                    }
                }
            }

        }
    };

    // ********************************************************CALL接口回调***************************************************************************************//
    // 通话失败
    @Override
    public void onDialFailed(String callId, UcsReason reason) {
        Log.d(TAG, "onDialFailed: hangup " + reason.getReason());
        // hangUpCloud is false because the dial already failed in the SDK; the reason code picks
        // the text shown.
        hangup(false, null, reason.getReason());
    }

    @Override
    public void connectionSuccess() {
    }

    @Override
    public void connectionFialure(UcsReason reason) {
    }

    @Override
    public void onIncomingCall(String callId, String fromName, String fromNum, String toName, String toNum) {
    }

    // 对方挂断，通话被挂断时回调,reason为挂断原因值
    @Override
    public void onHangUp(String callId, UcsReason reason) {
        Log.d(TAG, "onHangUp: hangup " + reason.getReason());
        // Marks the call as ended on the SDK side so that the hangup from onDestroy does not call
        // CloudCall.hangUp.
        hasHangup = true;
        hangup(false, null, reason.getReason());
    }

    @Override
    public void onAlerting(String callId) {
        // Only outgoing calls react: the cameras are refreshed and the mic is kept off while
        // ringing.
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);
        }
    }

    // 通话已接通，语音模块准备完毕，可以开启通话功能
    @Override
    public void onAnswer(String callId) {
        // The callback only posts messages; the text and the ON_ANSWER changes are done by
        // mHandler.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, strFormat(R.string.calling_door_name, mPresenter
                .getDoorName(mClient))));
        mHandler.sendEmptyMessage(ON_ANSWER);

        open_headset = true;//接通后标识耳机插入的情况
        // The cameras are refreshed 1 s later only when the video preview is not already open.
        if (!CloudCall.isOpenVideoPreview(this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType cameraType) {

    }

    @Override
    public void onCameraCapture(String captureInfo) {
    }

    @Override
    public void onDTMF(int dtmf) {

    }

    // ********************************************************CALL接口回调结束********************************************************************************//

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    /**
     * 根据资源id获取字符串
     *
     * @param id  资源id
     * @param arg 参数
     * @return 对应string
     */
    @Override
    public String getStrById(int id, Object... arg) {
        // Formats the string resource id with the given arguments through the activity's
        // getString.
        return getString(id, arg);
    }

    @Override
    protected CallPresenter createMyPresenter() {
        return new CallPresenter();
    }

    @Override
    public void showTimeOutSecond(int second) {
    }

    @Override
    public void singlePass(int type) {
    }

    /**
     * Created with no explicit looper, so messages run on the thread that built the activity;
     * super.dispatchMessage runs first, then the switch on msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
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
                case HANGUP:
                    // Both the outgoing ring and the incoming ring are stopped, since either may
                    // be playing.
                    CloudCall.stopCallRinging(getApplicationContext());
                    CloudCall.stopRinging(getApplicationContext());
                    break;
                case SHOW_TIPS:
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
                case ON_ANSWER:
                    // On connect the speaker and mic are turned on, both rings stop and view_empty
                    // is hidden.
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                    CloudCall.stopCallRinging(getApplicationContext());
                    CloudCall.stopRinging(getApplicationContext());
                    findViewById(R.id.view_empty).setVisibility(View.GONE);
                    CloudCall.setMic(true);
                    break;
            }
        }

    };
}
