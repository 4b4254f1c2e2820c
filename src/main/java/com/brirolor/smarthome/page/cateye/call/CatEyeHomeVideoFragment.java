/*
 * Shows one household door-viewer device as a video-call screen with three states: offline,
 * sleeping and in-call. A REST status lookup chooses between the offline and sleeping views.
 * Tapping the sleeping view asks the server to wake the device, and on success the fragment dials
 * a video call through CloudCall. Call events from CloudCallService reach the listener callbacks
 * and go through hangup, which sets isHangup, posts a tip and schedules DISCONNECT to return to
 * the sleeping view. Deferred UI and audio work is posted to mHandler with the what codes below,
 * and lifecycle hooks close or refresh the cameras around stop and resume.
 */
package com.brirolor.smarthome.page.cateye.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.listener.OnSendTransRequestListener;
import com.zty.utils.PhoneUtil;

/**
 * 家庭猫眼机Fragment
 */
public class CatEyeHomeVideoFragment extends MvpBaseFragment<CallInterface, CallPresenter>
        implements View.OnClickListener, CallInterface, CloudCallListener {

    /**
     * 强制关闭
     */
    private static final int CLOSE_ALL = 10;
    /**
     * 强制刷新
     */
    private static final int REFRESH_ALL = 11;
    /**
     * 挂断
     */
    private static final int DISCONNECT = 12;
    /**
     * 显示文案
     */
    private static final int SHOW_TIPS = 13;
    /**
     * 接听回调
     */
    private static final int ON_ANSWER = 14;
    /**
     * 挂断
     */
    private static final int HANGUP = 15;

    private LinearLayout vgLocal;
    private LinearLayout vgRemote;
    private ViewGroup vgSleeping;
    private ViewGroup vgOffline;
    private ViewGroup vgCallLayout;
    private ViewGroup vgSmallScreenParent;
    private ImageView btnSleep;
    private ImageView btnVoice;
    private ImageView btnTakePhoto;
    private ImageView btnMute;
    private ImageView btnVideo;
    private ImageView btnMatchScreen;
    private AudioManager mAudioManager;
    /**
     * Holds the system SOUND_EFFECTS_ENABLED value read in initCall, or 0 if that read failed;
     * onDestroy writes 1 back only when this is 1.
     */
    private int sound;
    /**
     * Becomes true once a call is answered in onAnswer; headset plug events move audio between
     * earpiece and speaker only after that.
     */
    private boolean open_headset = false;
    /**
     * Speakerphone state saved when a headset is plugged in, so unplugging turns the speaker back
     * on only if it was on before.
     */
    private boolean speakerPhoneState = false;
    /**
     * 当前猫眼对象信息
     */
    private Machine catEyeMachine;
    /**
     * 是否挂断
     */
    private boolean isHangup = true;
    /**
     * 远程猫眼麦克风开关状态
     */
    private boolean remoteMicIsOpen = false;
    /**
     * Full-screen dialog that holds vgCallLayout in match-screen mode; it is null until
     * showMatchScreen runs, and hangup cancels it if it is showing.
     */
    private CallDialog callDialog;

    /**
     * Runs the deferred actions posted by lifecycle hooks, hangup and call callbacks, one
     * CloudCall or view action per what code.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case CLOSE_ALL:
                CloudCall.closeCamera(UCSCameraType.ALL);
                break;
            case REFRESH_ALL:
                // REFRESH_ALL is often sent with a delay, so the call may have ended meanwhile;
                // refreshing is skipped once isHangup is true.
                if (!isHangup) {
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                }
                break;
            case DISCONNECT:
                disconnect();
                break;
            case SHOW_TIPS:
                showShort(String.valueOf(msg.obj));
                break;
            case ON_ANSWER:
                // On answer the speaker is forced on and both ringing sources are stopped; HANGUP
                // only stops the ringing.
                CloudCall.setSpeakerphone(AppGlobal.getApplicationContext(), true);
                CloudCall.stopCallRinging(AppGlobal.getApplicationContext());
                CloudCall.stopRinging(AppGlobal.getApplicationContext());
                break;
            case HANGUP:
                CloudCall.stopCallRinging(AppGlobal.getApplicationContext());
                CloudCall.stopRinging(AppGlobal.getApplicationContext());
                break;
            default:
                break;
        }
    }

    /**
     * 构建fragment 实例
     *
     * @param catEyeMachine
     * @return
     */
    public static CatEyeHomeVideoFragment newInstance(Machine catEyeMachine) {
        Bundle args = new Bundle();
        // The machine travels in the arguments bundle under the key catEyeMachine, which
        // getBundleData reads back.
        args.putSerializable("catEyeMachine", catEyeMachine);
        CatEyeHomeVideoFragment fragment = new CatEyeHomeVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mHandler is assigned before super.onCreate, so every later hook and listener that posts
        // messages finds it set.
        mHandler = new BaseFragment.MyHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_home_call;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        registerBroadcastReceiver();
        // getBundleData must run before refresh, which reads catEyeMachine, and initViews before
        // initListeners, which uses the found views.
        getBundleData(getArguments());
        initViews();
        initListeners();

        // isOnCreated marks the span from view creation to the first onResume, which clears it, so
        // only later resumes can refresh the cameras.
        isOnCreated = true;
        refresh(catEyeMachine);
        // initCall comes after initViews because initVideoCall is given vgRemote and vgLocal.
        initCall();
    }

    /**
     * 刷新猫眼信息
     *
     * @param machine 猫眼信息
     */
    public void refresh(Machine machine) {
        // Switching to another device during a call ends the current call first; the same device
        // id leaves the call running. On the first call from onBindView isHangup is still true, so
        // this is skipped.
        if (!isHangup && !machine.getDeviceId().equals(catEyeMachine.getDeviceId())) {
            hangup(true, null, null);
        }
        catEyeMachine = machine;

        // During an active call the status lookup is skipped, so the call view is not replaced.
        if (isHangup) {
            final String url = "/smarthome/api/catEye/" + catEyeMachine.getId();
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .url(url)
                    .exitPageAutoCancel(this)
                    .callback(new ResultData3CallBack<Machine>(Machine.class) {
                        @Override
                        public void onSuccess(Machine response) {
                            // Online is compared as the string "true"; a null response or any
                            // other value shows the offline view, as does a failed request.
                            if (response != null && "true".equals(response.getOnline())) {
                                showSleepView();
                            } else {
                                showOffLineView();
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            showShort(message);
                            showOffLineView();
                        }
                    })
                    .build()
                    .get();
        }
    }

    /**
     * Registered in onBindView and unregistered in onDestroy, so the receiver lives as long as the
     * view.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {// 耳机插拔
                // The state extra is 1 when a headset is plugged and 0 when removed; a missing
                // extra counts as removed.
                int data = intent.getIntExtra("state", 0);
                if (data == 1 && open_headset) {// 插入耳机&&耳机模式开启
                    //将当前模式改为听筒
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(AppGlobal.getApplicationContext());
                    CloudCall.setSpeakerphone(AppGlobal.getApplicationContext(), false);
                } else if (data == 0 && open_headset && speakerPhoneState) {// 拔出耳机
                    CloudCall.setSpeakerphone(AppGlobal.getApplicationContext(), true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {//"android.intent.action.SCREEN_OFF"屏幕暗
                // Screen-off ends the call and also asks the SDK to hang up.
                hangup(true, null, null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYS_KEY);
                // Only the home-key reason is logged; no state changes.
                if (reason != null && reason.equals(SYS_HOME_KEY)) {
                    CustomLog.d(TAG, "onReceive: down home");
                }
            }
        }
    };

    public void getBundleData(Bundle arguments) {
        catEyeMachine = (Machine) arguments.getSerializable("catEyeMachine");
    }

    private void initViews() {
        vgLocal = (LinearLayout) findView(R.id.vgLocal);
        vgRemote = (LinearLayout) findView(R.id.vgRemote);
        vgSleeping = (ViewGroup) findView(R.id.vgSleeping);
        vgOffline = (ViewGroup) findView(R.id.vgOffline);
        btnSleep = (ImageView) findView(R.id.btnSleep);
        btnVoice = (ImageView) findView(R.id.btnVoice);
        btnTakePhoto = (ImageView) findView(R.id.btnTakePhoto);
        btnMute = (ImageView) findView(R.id.btnMute);
        btnVideo = (ImageView) findView(R.id.btnVideo);
        btnMatchScreen = (ImageView) findView(R.id.btnMatchScreen);
        vgSmallScreenParent = (ViewGroup) findView(R.id.vgSmallScreenParent);
        vgCallLayout = (ViewGroup) findView(R.id.vgCallLayout);
    }

    private void initListeners() {
        vgSleeping.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnMute.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnMatchScreen.setOnClickListener(this);
    }

    private void initCall() {
        // Registers for call events, turns off system click sounds while the fragment exists,
        // forces the speakerphone off and binds remote video to vgRemote and local preview to
        // vgLocal.
        CloudCallService.addCloudCallListener(this);

        try {
            // 获取AudioManager引用
            mAudioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
            // Reading without a default throws if the setting is absent. The catch then leaves
            // sound at 0, and onDestroy restores nothing. Click sounds are off for the life of the
            // fragment only when the setting was 1 and the write succeeded.
            sound = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            if (sound == 1) {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            sound = 0;
            e.printStackTrace();
        }
        mAudioManager.setSpeakerphoneOn(false);
        CloudCall.initVideoCall(getContext(), vgRemote, vgLocal);
    }


    private void callOut() {
        // isHangup is cleared before dialing so REFRESH_ALL and mute clicks treat the call as
        // active from this point.
        isHangup = false;
        // Dials the device account, passing the logged-in user's id as the third argument.
        CloudCall.dial(CallType.VIDEO, catEyeMachine.getAccount(), UserSessionCache.get().getUserInfoNew().getId());
        // The call starts with the local mic muted and a request to open the device mic; the
        // presenter record is then marked answered.
        setMicStatus(false);
        controlVoice(true);
        recordAnswer();
    }

    private void disconnect() {
        // The delayed DISCONNECT can arrive after the fragment is gone; views are touched only
        // while isAlive reports true.
        if (isAlive()) {
            showSleepView();
        }
    }

    /**
     * 记录已接听
     */
    protected void recordAnswer() {
        // Sets the answered flag on the presenter's current record; onDestroy later calls
        // addRecord.
        mPresenter.getRecord().setAnswer(true);
    }

    private void onNetworkDisable() {
        // Shows the network tip at once and returns to the sleeping view 1500 ms later through
        // DISCONNECT.
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        message.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(DISCONNECT, 1500);
    }

    /**
     * isOnCreated is true from onBindView until the first onResume; isOnStoped is true from onStop
     * until the next onPause.
     */
    private boolean isOnCreated = false;
    private boolean isOnStoped = false;

    @Override
    public void onResume() {
        // Only a resume that follows a stop refreshes the cameras, 1000 ms later through
        // REFRESH_ALL; the first resume after creation does not.
        if (!isOnCreated && isOnStoped) {
            CustomLog.d(TAG, "onResume: isDownHome " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isOnCreated = false;

        // With no network the tip is shown and the view drops back to sleeping even if a call is
        // active.
        if (!NetWorkUtil.isNetWorkConnect(getContext())) {
            onNetworkDisable();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // A pause without a stop leaves the cameras open, so isOnStoped is cleared here; onStop
        // closes all cameras 1 s later.
        isOnStoped = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While isOnCreated is still true no resume has happened since the view was built, so no
        // camera close is scheduled.
        if (!isOnCreated) {
            CustomLog.d(TAG, "onStop: closeCamera " + isOnCreated);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        isOnStoped = true;
        CustomLog.d(TAG, "onStop: isDownHome " + isOnCreated);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Asks for CloudCall.CALL_PERMISSIONS on first lazy init; neither outcome changes any
        // state here.
        checkPermissions(CloudCall.CALL_PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {
            }

            @Override
            public void onReject() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the final hangup, so later call events no longer reach
        // this fragment.
        CloudCallService.removeCloudCallListener(this);
        mPresenter.removeTimeOut();
        // The timeout is cleared and the call record saved before hanging up.
        mPresenter.addRecord();
        Log.d(TAG, "onDestroy: hangup");
        hangup(true, null, null);
        getContext().unregisterReceiver(mReceiver);
        // Puts back the system click sounds only when initCall turned them off. If the settings
        // read or write failed, sound is 0 and nothing is written.
        if (sound == 1) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();
        }
        super.onDestroy();
    }

    @Override
    protected CallPresenter createPresenter() {
        return new CallPresenter();
    }

    @Override
    public void hangup(boolean isNeedHangUpCall, Integer msgRid, Integer code) {
        isHangup = true;
        mHandler.sendEmptyMessage(HANGUP);
        if (isNeedHangUpCall) {
            CloudCall.hangUp();
        }
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        // The tip text comes from msgRid if given, else from the reason code, else call_ended. For
        // example code 300214 with no msgRid selects cat_eye_is_outline, and an unlisted code
        // falls back to call_ended.
        if (msgRid == null) {
            if (code == null) {
                message.obj = getStrById(R.string.call_ended);
            } else {
                switch (code) {
                    case 300220:
                    case 300221:
                        message.obj = getStrById(R.string.cat_eye_is_no_answer);
                        break;
                    case 300214:
                        message.obj = getStrById(R.string.cat_eye_is_outline);
                        break;
                    case 300212:
                    case 300213:
                        message.obj = getStrById(R.string.cat_eye_is_busy);
                        break;
                    default:
                        message.obj = getStrById(R.string.call_ended);
                        break;
                }
            }
        } else {
            message.obj = getStrById(msgRid);
        }
        // A positive code is appended through brackets_value, so code 300214 gives the offline
        // text followed by the formatted code; null, zero or negative codes add nothing.
        if (code != null && code > 0) {
            String reason = getString(R.string.brackets_value, code);
            Log.d(TAG, "hangup: reason " + reason);
            message.obj = message.obj + reason;
        }
        mHandler.sendMessage(message);
        // The sleeping view returns 1500 ms after the tip through DISCONNECT.
        mHandler.sendEmptyMessageDelayed(DISCONNECT, 1500);

        AppGlobal.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the dialog runs its cancel listener, which puts vgCallLayout back
                // into vgSmallScreenParent.
                if (callDialog != null && callDialog.isShowing()) callDialog.cancel();
            }
        });
    }

    /**
     * 获取字符串
     *
     * @param msgRid 消息Rid
     * @param params 格式参数
     * @return
     */
    @Override
    public String getStrById(int msgRid, Object... params) {
        // params are passed to getString as format arguments for the resource string.
        return getString(msgRid, params);
    }

    @Override
    public void onDialFailed(String s, UcsReason ucsReason) {
        Log.d(TAG, "onDialFailed: hangup " + ucsReason.getReason());
        // A dial failure ends the call locally without asking the SDK to hang up again, and the
        // SDK reason code chooses the tip.
        hangup(false, null, ucsReason.getReason());
    }

    @Override
    public void onHangUp(String s, UcsReason ucsReason) {
        Log.d(TAG, "onHangUp: hangup " + ucsReason.getReason());
        // Same path as a dial failure: the remote end is already gone, so only local state and UI
        // are reset.
        hangup(false, null, ucsReason.getReason());
    }

    @Override
    public void onAlerting(String s) {
        // While the call is alerting the cameras are refreshed at once and the local mic is kept
        // muted.
        mHandler.sendEmptyMessage(REFRESH_ALL);
        setMicStatus(false);
    }

    @Override
    public void onAnswer(String s) {
        // The tip names the door, looked up by the presenter from the device account.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, strFormat(R.string.calling_cat_eye_name,
                mPresenter.getDoorName(catEyeMachine.getAccount()))));
        mHandler.sendEmptyMessage(ON_ANSWER);
        // From here headset plug events may switch the speakerphone.
        open_headset = true;
        setMicStatus(false);
        // If the SDK reports no open video preview, the cameras are refreshed 1000 ms later.
        if (!CloudCall.isOpenVideoPreview(getContext())) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    private void showOffLineView() {
        // The offline and sleeping views pass false to wakeAndUnlock, the call view passes true.
        PhoneUtil.wakeAndUnlock(getContext(), false);
        vgRemote.setVisibility(View.GONE);
        vgSleeping.setVisibility(View.GONE);
        vgOffline.setVisibility(View.VISIBLE);
        btnSleep.setVisibility(View.GONE);
        btnVoice.setVisibility(View.GONE);
        btnTakePhoto.setVisibility(View.GONE);
        btnMute.setVisibility(View.GONE);
        btnVideo.setVisibility(View.GONE);
        btnMatchScreen.setVisibility(View.GONE);
    }

    private void showSleepView() {
        PhoneUtil.wakeAndUnlock(getContext(), false);
        vgRemote.setVisibility(View.GONE);
        vgSleeping.setVisibility(View.VISIBLE);
        vgOffline.setVisibility(View.GONE);
        btnSleep.setVisibility(View.GONE);
        btnVoice.setVisibility(View.GONE);
        btnTakePhoto.setVisibility(View.GONE);
        // The sleeping view keeps btnMute visible with the open-mic icon; onClick turns a tap on
        // it into a wake request while no call is active.
        btnMute.setVisibility(View.VISIBLE);
        btnVideo.setVisibility(View.GONE);
        btnMatchScreen.setVisibility(View.GONE);
        btnMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_open));
    }

    private void showCallView() {
        PhoneUtil.wakeAndUnlock(getContext(), true);
        vgRemote.setVisibility(View.VISIBLE);
        vgSleeping.setVisibility(View.GONE);
        vgOffline.setVisibility(View.GONE);
        btnSleep.setVisibility(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
        btnTakePhoto.setVisibility(View.VISIBLE);
        btnMute.setVisibility(View.VISIBLE);
        btnVideo.setVisibility(View.VISIBLE);
        btnMatchScreen.setVisibility(View.VISIBLE);
    }

    /**
     * 设置当前麦克风开关状态并更新UI
     *
     * @param isOpen 是否开启mic
     */
    private void setMicStatus(final boolean isOpen) {
        // The SDK mic changes at once; the icon update is posted to the AppGlobal handler and runs
        // there.
        CloudCall.setMic(isOpen);
        AppGlobal.getHandler().post(new Runnable() {
            @Override
            public void run() {
                btnMute.setImageDrawable(getResources().getDrawable(isOpen ?
                        R.drawable.ic_mic_open : R.drawable.ic_mic_close));
            }
        });
    }

    private void initVoiceUI() {
        // Called only after controlVoice succeeds, so the icon follows the last confirmed state of
        // the device mic.
        btnVoice.setImageDrawable(getResources().getDrawable(remoteMicIsOpen ?
                R.drawable.ic_voice_normal : R.drawable.ic_voice_close));
    }

    /**
     * 唤醒猫眼
     */
    private void wakeUp() {
        // A wake request needs a connected call service; otherwise only a tip is shown.
        if (!CloudCall.isConnected()) {
            showShort("对讲服务未连接");
            return;
        }
        // The server is addressed by device number; only on success is the call view shown and the
        // call dialed.
        final String url = "/smarthome/api/catEye/awaken/" + catEyeMachine.getDeviceNum();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url(url)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        showCallView();
                        callOut();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showShort("唤醒失败 " + message);
                    }
                })
                .build()
                .get();
    }


    /**
     * 猫眼进入睡眠
     */
    private void sleep() {
        // Any active call is ended first, and the sleeping view is shown before the server
        // answers; only a failure is reported.
        if (!isHangup) {
            hangup(true, null, null);
        }
        final String url = "/smarthome/api/catEye/dormant/" + catEyeMachine.getDeviceNum();
        showSleepView();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url(url)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFail(int code, String message) {
                        showShort("睡眠失败 " + message);
                    }
                })
                .build()
                .get();
    }

    /**
     * 远程拍照
     */
    private void takePhoto() {
        // Sends a pass-through message built by PublishMsgUtil to the device account, with the own
        // account as sender; the result appears as a short tip.
        CloudCall.sendTransData(catEyeMachine.getAccount(),
                PublishMsgUtil.getTakePhotoMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String callId, String s) {
                        showShort("请求成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        showShort("请求失败: " + s);
                    }
                });
    }

    /**
     * 开始录像
     */
    private void startTakeVideo() {
        // Same pass-through pattern as takePhoto, with the start-recording message.
        CloudCall.sendTransData(catEyeMachine.getAccount(),
                PublishMsgUtil.getStartTakeVideoMsg(CloudCallService.mAccount.getAccount()), new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String callId, String s) {
                        showShort("请求成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        showShort("请求失败: " + s);
                    }
                });
    }

    /**
     * 猫眼机音频开关
     *
     * @param isOpenVoice
     */
    private void controlVoice(final boolean isOpenVoice) {
        CloudCall.sendTransData(catEyeMachine.getAccount(),
                PublishMsgUtil.getCtrlMicMsg(CloudCallService.mAccount.getAccount(), isOpenVoice),
                new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String callId, String s) {
                        // remoteMicIsOpen changes only after a successful send, so a failed toggle
                        // leaves btnVoice and the stored state unchanged.
                        remoteMicIsOpen = isOpenVoice;
                        initVoiceUI();
                    }

                    @Override
                    public void onError(int i, String s) {
                        showShort("请求失败: " + s);
                    }
                });
    }

    private void showMatchScreen() {
        // vgCallLayout is removed from its small-screen parent before the dialog takes it, since
        // an Android view can have only one parent.
        vgSmallScreenParent.removeView(vgCallLayout);
        callDialog = new CallDialog(getContext(), vgCallLayout);
        callDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                vgSmallScreenParent.addView(vgCallLayout);
                // Portrait passes 0 and landscape passes 1.
                UCSCall.videoUpdateLocalRotation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1, 0);
            }
        });
        callDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vgSleeping) {
            wakeUp();
        } else if (id == R.id.btnSleep) {
            sleep();
        } else if (id == R.id.btnVoice) {
            controlVoice(!remoteMicIsOpen);
        } else if (id == R.id.btnTakePhoto) {
            takePhoto();
        } else if (id == R.id.btnMute) {
            // With no active call the mute button acts as a wake button; during a call it toggles
            // the SDK mic.
            if (!isHangup) {
                setMicStatus(!CloudCall.isMicOn());
            } else {
                wakeUp();
            }
        } else if (id == R.id.btnVideo) {
            startTakeVideo();
        } else if (id == R.id.btnMatchScreen) {
            showMatchScreen();
        }
    }

    // 无效回调 start

    @Override
    public void connectionSuccess() {

    }

    /**
     * This and the other listener methods with empty bodies ignore connection, camera, network,
     * DTMF, single-pass, timeout and incoming-call events.
     */
    @Override
    public void connectionFialure(UcsReason ucsReason) {

    }

    @Override
    public void onCameraCapture(String s) {

    }

    @Override
    public void onNetWorkState(int i) {

    }

    @Override
    public void onDTMF(int i) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {

    }

    @Override
    public void singlePass(int i) {

    }

    @Override
    public void showTimeOutSecond(int i) {

    }

    @Override
    public void onIncomingCall(String s, String s1, String s2, String s3, String s4) {

    }

    // 无效回调 end
}
