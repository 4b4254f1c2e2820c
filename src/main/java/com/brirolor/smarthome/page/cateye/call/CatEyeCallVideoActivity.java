/*
 * Runs a video call with a cat-eye door device, either as an outgoing monitoring call or as an
 * incoming ringing call, chosen by intent extras. Setup waits until call permissions are granted.
 * It then registers system broadcasts, reads the extras, fills the presenter's call record, wires
 * the views, starts the call through CloudCall and registers this activity as a CloudCallListener.
 * Call events and clicks route UI and camera work through mHandler messages, while the presenter's
 * countdown reports back through showTimeOutSecond. Every way of ending a call goes through
 * hangup, which shows a reason and finishes 1.5 s later; onDestroy stores the record, hangs up and
 * restores the system sound-effect setting.
 */
package com.brirolor.smarthome.page.cateye.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.listener.OnSendTransRequestListener;
import com.zty.utils.PhoneUtil;
import com.zty.utils.TimeUtil;
import com.zty.views.material.ButtonFloatH;

/**
 * 视频通话
 */
public class CatEyeCallVideoActivity extends BaseMvpProjectActivity<CallInterface, CallPresenter> implements
        View.OnClickListener, CallInterface, CloudCallListener {

    /**
     * Containers for remote and local video, handed to CloudCall.initVideoCall; they are assigned
     * in initViews, so they are null until permissions are granted.
     */
    private LinearLayout mLocalLly, mRemoteLly;
    private ButtonFloatH mAnswerBtn;

    /**
     * Message codes for mHandler, handled in handleMessage; sending them delayed lets camera work
     * or finish() run after a pause instead of at once.
     */
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;
    private static final int ON_ANSWER = 14;
    private static final int HANGUP = 15;

    /**
     * Replaced in getIntentExtras by the "is_call_out" extra, which defaults to false, so a
     * missing extra means an incoming call.
     */
    private boolean isCallOut = true;
    private String mClient;

    /**
     * open_headset becomes true only in onAnswer, so headset plug events are ignored while
     * ringing; speakerPhoneState keeps the speaker state seen at plug-in so it can be restored at
     * unplug.
     */
    private boolean open_headset = false;
    private boolean speakerPhoneState = false;
    /**
     * Guards CloudCall.hangUp so it runs at most once; set either by a local hangup or by onHangUp
     * when the other side ends the call.
     */
    private boolean hasHangup = false;

    private CustomToolBar toolBar; // 顶部titleBar
    private ImageView btnVoice, btnTakePhoto, btnUnlock, btnVideo, btnMatchScreen, btnMute; // 收听、拍照、开锁、录像、全屏切换、静音
    private TextView tvTime;
    private ViewGroup vgAnswer, vgMatchScreen, vgCallLayout, //
            vgSmallScreen, vgSmallScreenParent; // 视频通话相关view
    private AudioManager mAudioManager;
    /**
     * Holds the SOUND_EFFECTS_ENABLED value read in initCall; 1 means this activity turned effects
     * off and onDestroy must turn them back on. If the read or write throws, it is 0 and nothing
     * is restored.
     */
    private int sound;

    /**
     * Together with isOnStoped, lets onResume and onStop tell a return from the background apart
     * from the first start after creation.
     */
    private boolean isOnCreated = false; // 界面是否刚创建
    private boolean isOnStoped = false; // 界面是否已停止

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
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
                // msg.obj must be a CharSequence; hangup and onNetworkDisable build it from
                // resource strings.
                toolBar.setTitle((CharSequence) msg.obj);
                break;
            case ON_ANSWER:
                CloudCall.setSpeakerphone(getApplicationContext(), true);
                CloudCall.stopCallRinging(getApplicationContext());
                CloudCall.stopRinging(getApplicationContext());
                break;
            case HANGUP:
                CloudCall.stopCallRinging(getApplicationContext());
                CloudCall.stopRinging(getApplicationContext());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the call screen can appear over the lock
        // screen and wake the display; wakeAndUnlock(this, true) is paired with
        // wakeAndUnlock(this, false) in onDestroy.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        PhoneUtil.wakeAndUnlock(this, true);
        // mHandler is assigned before super.onCreate; initCall, the receiver and every lifecycle
        // and call callback post to it.
        mHandler = new BaseActivity.MyHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_cat_eye_call;
    }

    @Override
    protected boolean isHideStatusBar() {
        return true;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Nothing is set up until CloudCall.CALL_PERMISSIONS are granted; on rejection the
        // activity just finishes.
        checkPermissions(CloudCall.CALL_PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {

            @Override
            public void onReject() {
                finish();
            }

            @Override
            public void onAllow() {
                // Order matters: getIntentExtras must run before initCall, which dials or rings
                // mClient, and initViews must run before initListeners and initCall, which use the
                // views.
                registerBroadcastReceiver();
                getIntentExtras();
                initViews();
                initListeners();
                initCall();
                // Set last; the first onResume clears it again, so it only marks the period
                // between setup and that first resume.
                isOnCreated = true;
            }
        });
    }

    /**
     * Screen-off ends the call locally. Headset plug-in (state 1) after answering saves the
     * speaker state and turns the speaker off; unplug (state 0) turns it back on only if it was on
     * before. The home-key reason of ACTION_CLOSE_SYSTEM_DIALOGS is only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.getIntExtra("state", 0) == 1
                        && open_headset) {
                    speakerPhoneState =
                            CloudCall.isSpeakerphoneOn(getApplicationContext());
                    CloudCall.setSpeakerphone(getApplicationContext(), false);
                } else if (intent.getIntExtra("state", 0) == 0
                        && open_headset) {
                    if (speakerPhoneState) {
                        // 扬声器
                        CloudCall.setSpeakerphone(getApplicationContext(), true);
                    }

                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                hangup(true, null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null) {
                    if (reason.equals(SYS_HOME_KEY)) {
                        CustomLog.d(TAG, "onReceive: down home");
                    }
                }
            }


        }
    };

    /**
     * Registered in onAllow and unregistered in onDestroy.
     */
    private void registerBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        registerReceiver(mReceiver, filter);
    }

    public void getIntentExtras() {
        // mClient is the device id used for dialing, for the door-name lookup in titles and as the
        // target of every sendTransData command.
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");

        // initRecord needs isCallOut and mClient, so it runs only after both are read.
        initRecord();
    }

    /**
     * Fills the presenter's record with start time, direction, user id, device and a video flag;
     * the record is handed to mPresenter.addRecord in onDestroy.
     */
    protected void initRecord() {
        mPresenter.getRecord().setStart_time(TimeUtil.getCurrentTime());
        mPresenter.getRecord().setCallOut(isCallOut);
        mPresenter.getRecord().setUid(UserSessionCache.get().getUserInfoNew().getId());
        mPresenter.getRecord().setDoor_client(mClient);
        mPresenter.getRecord().setVideo(true);

    }

    private void initViews() {
        toolBar = findView(R.id.toolBar);
        vgAnswer = findView(R.id.vgAnswer);
        btnVoice = findView(R.id.btnVoice);
        btnTakePhoto = findView(R.id.btnTakePhoto);
        btnUnlock = findView(R.id.btnUnlock);
        btnVideo = findView(R.id.btnVideo);
        btnMatchScreen = findView(R.id.btnMatchScreen);
        btnMute = findView(R.id.btnMute);
        tvTime = findView(R.id.tvTime);

        mLocalLly = findView(R.id.lly_call_local);
        mRemoteLly = findView(R.id.lly_call_remote);

        mAnswerBtn = findView(R.id.btn_call_answer);

        vgMatchScreen = findView(R.id.vgMatchScreen);
        vgSmallScreen = findView(R.id.vgSmallScreen);
        vgSmallScreenParent = findView(R.id.vgSmallScreenParent);
        vgCallLayout = findView(R.id.vgCallLayout);
    }

    /**
     * The answer and hang-up buttons are not registered here; their clicks arrive through
     * onXmlClick instead of onClick.
     */
    private void initListeners() {
        // 挂断
        toolBar.getRightBtn().setOnClickListener(this);
        // 全屏切换
        vgMatchScreen.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnUnlock.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnMatchScreen.setOnClickListener(this);
        btnMute.setOnClickListener(this);
    }

    private void initCall() {
        // Registered before dialing or ringing so call events for this call reach this activity.
        CloudCallService.addCloudCallListener(this);

        try {
            mAudioManager =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // 系统按键音设置
            sound = Settings.System.getInt(getContentResolver(),
                    Settings.System.SOUND_EFFECTS_ENABLED);
            if (sound == 1) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sound = 0;
        }


        // Relies on mAudioManager having been assigned as the first step of the try block.
        mAudioManager.setSpeakerphoneOn(false);

        // The video containers are bound before dialing or ringing starts.
        CloudCall.initVideoCall(this, mRemoteLly, mLocalLly);
        if (isCallOut) {
            // Outgoing monitoring: 90 s timeout, video dial carrying the user id, local mic muted,
            // and the record marked answered at once, since no answer step follows.
            mPresenter.setTimeOut(90);
            toolBar.setTitle(strFormat(R.string.monitoring_cat_eye_name, mPresenter.getDoorName(mClient)));
            CloudCall.dial(CallType.VIDEO, mClient, UserSessionCache.get().getUserInfoNew().getId());
            // 呼出时静音
            CloudCall.setMic(false);
            recordAnswer();
        } else {
            // Incoming: the speaker is turned on while ringing starts, then a 30 s timeout and a
            // camera refresh 1 s later. The mic is opened and the speaker turned off again
            // afterwards.
            CloudCall.setSpeakerphone(getApplicationContext(), true);
            CloudCall.startRinging(getApplicationContext(), true);
            mPresenter.setTimeOut(30);
            toolBar.setTitle(strFormat(R.string.cat_eye_name_request_a_call, mPresenter.getDoorName(mClient)));
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1 * 1000);
            CloudCall.setMic(true);
            CloudCall.setSpeakerphone(getApplicationContext(), false);
        }
    }

    protected void recordAnswer() {
        mPresenter.getRecord().setAnswer(true);
    }

    /**
     * Shows the network message, then finishes after 1500 ms; finishing reaches onDestroy, which
     * hangs up.
     */
    private void onNetworkDisable() {
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onResume() {
        Log.d("TAGTAG", "onResume: ");
        // Trace: on the first resume isOnStoped is false, so nothing happens. After onStop (e.g.
        // home pressed) isOnStoped is true and isOnCreated is already false, so returning
        // refreshes all cameras after 1 s.
        if (!isOnCreated && isOnStoped) {
            CustomLog.d(TAG, "onResume: isDownHome " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1 * 1000);
        }
        isOnCreated = false;
        // Checked on every resume, so losing the network while in the background ends the call on
        // return.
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
    protected void onStart() {
        super.onStart();
        Log.d("TAGTAG", "onStart: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("TAGTAG", "onRestart: ");
        CustomLog.d(TAG, "onRestart: isDownHome " + isOnCreated);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isOnCreated) {
            CustomLog.d(TAG, "onStop: closeCamera " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1 * 1000);
        }
        // Read by the next onResume to detect a return from the background.
        isOnStoped = true;
        CustomLog.d(TAG, "onStop: isDownHome " + isOnCreated);
    }

    @Override
    protected void onDestroy() {
        // 移除广播接收器
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The listener is removed and the countdown cancelled before the record is stored and the
        // call ended.
        CloudCallService.removeCloudCallListener(this);
        mPresenter.removeTimeOut();
        mPresenter.addRecord();

        Log.d(TAG, "onDestroy: hangup");
        // Ends the call if neither side has yet; hangup still posts SHOW_TIPS and FINISH to
        // mHandler.
        hangup(true, null, null);
        // True only when initCall switched sound effects off, so a user who had them off keeps
        // them off.
        if (sound == 1) {
            // 恢复系统按键音
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();
        }
        PhoneUtil.wakeAndUnlock(this, false);
        super.onDestroy();
    }

    /**
     * 挂断
     */
    @Override
    public void hangup(boolean isHangup, Integer strResId, Integer ucsReason) { // true when called locally, false when called from onHangUp
        // Ringing is stopped on every path, including remote hangups and dial failures.
        mHandler.sendEmptyMessage(HANGUP);
        // Only a local hangup that has not happened yet calls CloudCall.hangUp; onHangUp sets
        // hasHangup first, so a call the other side ended is never hung up again.
        if (isHangup && !hasHangup) {
            hasHangup = true;
            CloudCall.hangUp();
        }
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        // A given strResId wins over the reason mapping. Otherwise the codes pick busy, offline or
        // no-answer texts, and anything else, or no code, gives call_ended.
        if (strResId == null) {
            if (ucsReason == null) {
                msg.obj = getStrById(R.string.call_ended);
            } else {
                switch (ucsReason) {
                    case 300212:
                    case 300213:
                        msg.obj = getStrById(R.string.door_is_busy);
                        break;
                    case 300214:
                        msg.obj = getStrById(R.string.door_is_outline);
                        break;
                    case 300220:
                    case 300221:
                        msg.obj = getStrById(R.string.door_is_no_answer);
                        break;
                    default:
                        msg.obj = getStrById(R.string.call_ended);
                }
            }
        } else {
            msg.obj = getStrById(strResId);
        }

        // A positive code is appended in brackets, e.g. 300214 gives the door_is_outline text
        // followed by the brackets_value format of 300214.
        if (ucsReason != null && ucsReason > 0) {
            String reason = getString(R.string.brackets_value, ucsReason);
            Log.d(TAG, "hangup: reason " + reason);
            msg.obj = msg.obj + reason;
        }

        mHandler.sendMessage(msg);
        // Finishing is delayed 1500 ms so the tip stays visible in the title first.
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    /**
     * 展示剩余的挂断秒数
     *
     * @param second
     */
    @Override
    public void showTimeOutSecond(int second) {
        // Formats as two-digit minutes and seconds, e.g. 125 gives "02:05" and 59 gives "00:59";
        // 100 minutes or more shows three minute digits.
        int minute = second / 60;
        second = second % 60;
        String sMinute = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String sSecond = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
        tvTime.setText(sMinute + ":" + sSecond);
    }

    @Override
    public String getStrById(int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }


    @Override
    protected CallPresenter createMyPresenter() {
        return new CallPresenter();
    }


    // ==========================================================================
    // P2P 通话监听
    // ==========================================================================

    @Override
    public void onIncomingCall(String callId, String caller, String callee,
                               String from, String callType) {


    }

    /**
     * Only for outgoing calls: once the device is alerting, the cameras are refreshed and the
     * local mic is kept off.
     */
    @Override
    public void onAlerting(String callId) {
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);
        }
    }

    /**
     * Updates the title, stops ringing with the speaker on and enables headset handling; if video
     * preview is not yet open, the video is refreshed 1 s later.
     */
    @Override
    public void onAnswer(String callId) {
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS,
                strFormat(R.string.calling_cat_eye_name, mPresenter.getDoorName(mClient))));
        mHandler.sendEmptyMessage(ON_ANSWER);
        open_headset = true;
        if (!CloudCall.isOpenVideoPreview(this)) {
            // 若没有打开视频预览 延时一秒刷新视频
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1 * 1000);
        }
    }


    @Override
    public void onDialFailed(String callId, UcsReason error) {
        // A failed dial passes its reason code to hangup without a local CloudCall.hangUp.
        Log.d(TAG, "onDialFailed: hangup " + error.getReason());
        hangup(false, null, error.getReason());
    }

    @Override
    public void onHangUp(String callId, UcsReason reason) {
        Log.d("TAGTAG", "onHangUp: hangup " + reason.getReason());
        // Set before hangup so this remote hangup does not trigger a second CloudCall.hangUp.
        hasHangup = true;
        hangup(false, null, reason.getReason());
    }

    @Override
    public void onDTMF(int key) {

    }

    @Override
    public void singlePass(int passCount) {

    }

    @Override
    public void onNetWorkState(int nState) {


    }

    //=============================================================================
    // 点击事件监听
    //=============================================================================

    @Override
    public void onXmlClick(View v) {
        // Only an incoming call is answered and marked answered here. Both directions then open
        // the mic, restart the countdown at 180 s, turn the speaker on, show the voice and
        // fullscreen buttons and hide the answer area; for an outgoing call this only unmutes.
        if (v.getId() == R.id.btn_call_answer) {
            if (!isCallOut) {
                CloudCall.answer();
                toolBar.setTitle(strFormat(R.string.calling_cat_eye_name, mPresenter.getDoorName(mClient)));
                recordAnswer();
            }
            CloudCall.setMic(true);
            mPresenter.setTimeOut(180);
            CloudCall.setSpeakerphone(getApplicationContext(), true);
            btnVoice.setVisibility(View.VISIBLE);
            btnMatchScreen.setVisibility(View.VISIBLE);
            vgAnswer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_call_hangup) {
            hangup(true, null, null);
        }
    }

    /**
     * 全屏显示
     */
    private void showMatchScreen() {
        // Moves vgCallLayout from the small container into the fullscreen one; it is removed first
        // because an Android view can have only one parent.
        vgMatchScreen.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.GONE);
        vgSmallScreen.setVisibility(View.GONE);

        vgSmallScreenParent.removeView(vgCallLayout);
        vgMatchScreen.addView(vgCallLayout);

        Configuration cfg = getResources().getConfiguration();
        // Rotation 0 is sent in portrait and 1 otherwise, with 90 as the second argument in
        // fullscreen and 0 in small mode.
        int cameraRotation = cfg.orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        UCSCall.videoUpdateLocalRotation(cameraRotation, 90);
    }

    /**
     * 小屏显示
     */
    private void showSmallScreen() {
        // The parent check keeps vgCallLayout from being added twice if it is already in the small
        // container.
        vgMatchScreen.removeView(vgCallLayout);

        vgMatchScreen.setVisibility(View.GONE);
        toolBar.setVisibility(View.VISIBLE);
        vgSmallScreen.setVisibility(View.VISIBLE);

        if (vgCallLayout.getParent() == null) {
            vgSmallScreenParent.addView(vgCallLayout);

            Configuration cfg = getResources().getConfiguration();
            int cameraRotation = cfg.orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
            UCSCall.videoUpdateLocalRotation(cameraRotation, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int rotation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCameraCapture(final String imagePath) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType cType) {

    }

    /**
     * Last device-mic state confirmed by a successful command; it changes only in controlVoice's
     * onSuccess.
     */
    private boolean remoteMicIsOpen = false;

    /**
     * 初始化语音按钮
     */
    private void initVoiceUI() {
        // The icon follows remoteMicIsOpen: ic_voice_normal when open, ic_voice_close when closed.
        btnVoice.setImageDrawable(getResources().getDrawable(remoteMicIsOpen ? R.drawable.ic_voice_normal : R.drawable.ic_voice_close));
    }


    @Override
    public void connectionFialure(UcsReason reason) {

    }

    @Override
    public void connectionSuccess() {

    }

    /***************************************** 视频相关 (开锁 收听 拍照 视频 全屏切换) *****************************************/

    /**
     * 拍照
     */
    private void takePhoto() {
        // Sends a photo command built from the logged-in account to mClient and reports the result
        // as a toast; unlock and startTakeVideo follow the same pattern.
        CloudCall.sendTransData(mClient, PublishMsgUtil.getTakePhotoMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String account, String msg) {
                showShort("请求成功");
            }

            @Override
            public void onError(int error, String msg) {
                showShort("请求失败: " + msg);
            }
        });
    }

    /**
     * 开锁
     */
    private void unlock() {
        CloudCall.sendTransData(mClient, PublishMsgUtil.getUnLockMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String account, String msg) {
                showShort("请求成功");
            }

            @Override
            public void onError(int error, String msg) {
                showShort("请求失败: " + msg);
            }
        });
    }

    /**
     * 录像
     */
    private void startTakeVideo() {
        CloudCall.sendTransData(mClient, PublishMsgUtil.getStartTakeVideoMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String account, String msg) {
                showShort("请求成功");
            }

            @Override
            public void onError(int error, String msg) {
                showShort("请求失败: " + msg);
            }
        });
    }

    /**
     * 收听
     *
     * @param isOpen true-开启 false-关闭
     */
    private void controlVoice(final boolean isOpen) {
        // The state and icon change only on success, so a failed request leaves the next toggle in
        // onClick asking for the same state again.
        CloudCall.sendTransData(mClient, PublishMsgUtil.getCtrlMicMsg(CloudCallService.mAccount.getAccount(), isOpen), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String account, String msg) {
                remoteMicIsOpen = isOpen;
                initVoiceUI();
            }

            @Override
            public void onError(int error, String msg) {
                showShort("请求失败: " + msg);
            }
        });
    }

    /**
     * 设置内部麦克风开关
     *
     * @param isOpen true-开启 false-关闭
     */
    private void setMicStatus(final boolean isOpen) {
        // Ignored once the call has ended. The icon change is posted to AppGlobal's handler, and
        // the new state is the negation of CloudCall.isMicOn in onClick.
        if (!hasHangup) {
            CloudCall.setMic(isOpen);
            AppGlobal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    btnMute.setImageDrawable(getResources().getDrawable(isOpen ? R.drawable.ic_mic_open : R.drawable.ic_mic_close));
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's right button only finishes; the call itself is ended by hangup in
        // onDestroy.
        if (id == toolBar.getRightBtn().getId()) {
            //挂断
            finish();
        } else if (id == R.id.btnVoice) {
            // 收听
            controlVoice(!remoteMicIsOpen);
        } else if (id == R.id.btnTakePhoto) {
            // 拍照
            takePhoto();
        } else if (id == R.id.btnUnlock) {
            // 开锁
            unlock();
        } else if (id == R.id.btnVideo) {
            // 录像
            startTakeVideo();
        } else if (id == R.id.btnMatchScreen) {
            // 全屏显示
            showMatchScreen();
        } else if (id == R.id.vgMatchScreen) {
            // 小屏显示
            showSmallScreen();
        } else if (id == R.id.btnMute) {
            // 本地静音
            setMicStatus(!CloudCall.isMicOn());
        }
    }

}
