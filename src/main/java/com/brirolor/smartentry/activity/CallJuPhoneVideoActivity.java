/*
 * Runs the screen for one incoming or outgoing video call with a door client. On create it wakes
 * and unlocks the device, reads the call direction and client from the intent, and fills the
 * presenter's call record. An incoming call then rings and is answered at the SDK level, while an
 * outgoing call goes straight to monitoring. Call events arrive over EventBus on the main thread
 * and either show or remove the remote video canvas or end the call. A one-second Timer refreshes
 * the call info and network text, and hangup stops ringing, removes the video, shows a reason and
 * finishes the activity 1.5 s later through the Handler.
 */
package com.brirolor.smartentry.activity;

import android.Manifest;
import android.content.Context;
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

import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.brirolor.call.CloudCall;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.PermissionUtil;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.MediaUtils;
import com.brirolor.global.util.VibrateUtil;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.CallPresenter;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.brirolor.ucloud.juphone.event.JPCallEvent;
import com.brirolor.ucloud.juphone.manage.JPCallManager;
import com.brirolor.ucloud.juphone.util.JPCallUtils;
import com.zty.utils.PhoneUtil;
import com.zty.utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * Also serves as the CallInterface view that CallPresenter calls back through hangup, getStrById
 * and showTimeOutSecond.
 */
public class CallJuPhoneVideoActivity extends BaseMvpProjectActivity<CallInterface, CallPresenter> implements CallInterface {

    /**
     * The same permission set is checked in onCreate and again in onRestart.
     */
    static final String[] PERMISSIONS = CloudCall.CALL_PERMISSIONS;
    /**
     * True when this side dialed out to monitor the door, false for an incoming ring. It is read
     * from the "is_call_out" extra, so a missing extra counts as an incoming call.
     */
    private boolean isCallOut = false;
    /**
     * Door client id from the "call_client" extra. The presenter uses it to look up the door name
     * and number, and it is stored on the call record.
     */
    private String mClient;

    private Button mAnswerBtn;
    private Button mSpeakerBtn;
    private TextView mTipsTxt;

    private TextView mCallStatusTxt;
    private AudioManager mAudioManager;
    private int sound;

    /**
     * Null whenever no remote video is attached. showRemoteView and removeCanvas rely on that null
     * to decide whether to create or tear down the canvas.
     */
    private JCMediaDeviceVideoCanvas mRemoteCanvas;
    private LinearLayout mRemoteLly;

    /**
     * Starts true because showRemoteView creates the canvas with horizontal mirroring; each tap on
     * the remote area flips it.
     */
    private boolean isRenderMirror = true;

    /**
     * Message codes for mHandler. FINISH is always sent with a 1500 ms delay so the tip text stays
     * readable first.
     */
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;
    private static final int ON_ANSWER = 14;
    private static final int HANGUP = 15;


    /**
     * Null when no refresh is running, so startCallInfoTimer can tell whether an old timer must be
     * cancelled.
     */
    private Timer mCallInfoTimer;

    /**
     * Built with the no-argument constructor on the thread that creates the activity. It lets
     * hangup and onNetworkDisable queue UI work and a delayed finish. dispatchMessage calls super
     * first and then handles the codes itself.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    // obj must be a CharSequence; both senders put a String here.
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
                case ON_ANSWER:
                    // Hides the placeholder view, just as showRemoteView does when video appears.
                    findViewById(R.id.view_empty).setVisibility(View.GONE);
                    break;
                case HANGUP:
                    // Stops the vibration and ringtone that initCall starts for incoming calls,
                    // then detaches any remote video.
                    VibrateUtil.virateCancle(getApplicationContext());
                    MediaUtils.stopRingtone();
                    removeCanvas();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected Object setLayout() {
        return R.layout.activity_jp_call;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Looks up the views that initCall and the click handler write to.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen show over the lock screen and turn the display on. Keep-screen-on
        // is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with wakeAndUnlock(this, false) in onDestroy.
        PhoneUtil.wakeAndUnlock(this, true);

        // Registered before the call is set up and unregistered in onDestroy, which stops
        // deviceEvent from receiving events after teardown.
        EventBus.getDefault().register(this);

        // A rejection only shows the record-audio tip and onAllow is empty, so the setup below
        // does not depend on either callback.
        checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onReject() {
                PermissionUtil.getTip(Manifest.permission.RECORD_AUDIO);
            }

            @Override
            public void onAllow() {

            }
        });
        // Must run before initCall, which branches on isCallOut and uses mClient.
        getIntentExtras();
        initCall();

    }

    private void getIntentExtras() {
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        // initRecord reads isCallOut and mClient, so it runs only after both are set.
        initRecord();
    }

    /**
     * Fills the presenter's record, which onDestroy saves through addRecord. The video flag is
     * always true on this screen.
     */
    protected void initRecord() {
        mPresenter.getRecord().setStart_time(TimeUtil.getCurrentTime());
        mPresenter.getRecord().setCallOut(isCallOut);
        // Needs a logged-in session: the cached user info is dereferenced without a check.
        mPresenter.getRecord().setUid(UserSessionCache.get().getUserInfoNew().getId());
        mPresenter.getRecord().setDoor_client(mClient);
        mPresenter.getRecord().setVideo(true);
    }

    private void initViews() {
        //Status bar display form
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this,false);
        mRemoteLly = (LinearLayout) findView(R.id.lly_call_remote);
        mTipsTxt = (TextView) findView(R.id.txt_call_tips);
        mAnswerBtn = (Button) findView(R.id.btn_call_answer);
        mSpeakerBtn = (Button) findView(R.id.btn_call_speaker);
        mCallStatusTxt = (TextView) findView(R.id.txt_call_net_status);
    }

    @Override
    protected CallPresenter createMyPresenter() {
        return new CallPresenter();
    }

    /**
     * mStringRes, when given, overrides any reason text. Otherwise mReason picks the text, and
     * null picks call_ended. Example: hangup(true, null, 8) terminates the active call, shows
     * door_is_busy with brackets_value formatted with 8 appended, and finishes after 1500 ms.
     */
    @Override
    public void hangup(boolean reject,Integer mStringRes,Integer mReason){
        // Queued on the Handler, so ringing stops and video is removed on the main thread after
        // this method returns.
        mHandler.sendEmptyMessage(HANGUP);
        if (reject) {
            JPCallManager.getInstance().mCall.term(JPCallUtils.getActiveCall(), 0, null);
        }
        Message message=mHandler.obtainMessage(SHOW_TIPS);
        if (mStringRes==null) {
            if (mReason==null){
                message.obj = getStrById(R.string.call_ended);
            }else{
                switch (mReason){
                    case 7:
                        message.obj = getStrById(R.string.door_is_no_answer);
                        break;
                    case 8:
                        message.obj = getStrById(R.string.door_is_busy);
                        break;
                    case 10:
                        message.obj = getStrById(R.string.door_is_outline);
                        break;
                    case 100:
                        message.obj = getStrById(R.string.jp_reason_other);
                        break;
                    default:
                        message.obj = getStrById(R.string.call_ended);
                        break;
                }
            }
        } else {
            message.obj = getStrById(mStringRes);
        }

        // Every positive reason has its number appended, including the mapped ones. A null, zero
        // or negative reason shows the text alone.
        if (mReason!=null&&mReason>0){
            String mString=getString(R.string.brackets_value,mReason);
            Log.d(TAG, "hangup: " + "reason"+" "+ mString);
            message.obj+=mString;
        }

        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    public String getStrById(int id, Object... args) {
        return getString(id, args);
    }

    @Override
    public void onXmlClick(View v) {
        super.onXmlClick(v);
        // For an incoming call the answer tap stops ringing, sends a message on the active call,
        // starts audio, shows the door name, marks the record answered and starts the timer with
        // the tap time as answer time. For an outgoing call the same button mutes the call. Both
        // paths then swap in the speaker button with the icon for the current speaker state.
        if (v.getId() == R.id.btn_call_answer) {
            if (!isCallOut) {
                VibrateUtil.virateCancle(getApplicationContext());
                MediaUtils.stopRingtone();
                JPCallManager.getInstance().mCall.sendMessage(JPCallUtils.getActiveCall(), "1", "1");
                //Open sound
                JPCallManager.getInstance().mMediaDevice.startAudio();
                mTipsTxt.setText(strFormat(R.string.calling_door_name, mPresenter.getDoorName(mClient)));
                recordAnswer();
                startCallInfoTimer(true, System.currentTimeMillis());
            } else {
                JPCallManager.getInstance().mCall.mute(JPCallUtils.getActiveCall());
            }
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            mSpeakerBtn.setBackground(getResources().getDrawable(JPCallManager.getInstance().mMediaDevice.isSpeakerOn() ? R.drawable.call_speaker : R.drawable.ic_speaker_off2));
        } else if (v.getId() == R.id.btn_call_speaker) {
            // Toggles the speaker and then reads the state back for the toast and icon, so what is
            // shown comes from the media device.
            JPCallManager.getInstance().mMediaDevice.enableSpeaker(!JPCallManager.getInstance().mMediaDevice.isSpeakerOn());
            showShort(JPCallManager.getInstance().mMediaDevice.isSpeakerOn() ? R.string.speaker_on : R.string.speaker_off);
            mSpeakerBtn.setBackground(getResources().getDrawable(JPCallManager.getInstance().mMediaDevice.isSpeakerOn() ? R.drawable.call_speaker : R.drawable.ic_speaker_off2));
        } else if (v.getId() == R.id.btn_call_unlock) {
            // The presenter derives the door number from the client id.
            mPresenter.newUnlock(mPresenter.getDoorNum(mClient));
        } else if (v.getId() == R.id.btn_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup" );
            // No string or reason is given, so the tip reads call_ended.
            hangup(true,null,null);
        } else if (v.getId() == R.id.lly_call_remote){
            // Taps on the remote area switch between no mirroring and horizontal mirroring, and do
            // nothing until a canvas exists.
            if (mRemoteCanvas != null){
                if(isRenderMirror){
                    mRemoteCanvas.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_NONE);
                    isRenderMirror = false;
                }else {
                    mRemoteCanvas.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_HORIZONTAL);
                    isRenderMirror = true;
                }
            }
        }

    }

    /**
     * Both remote-video events are handled the same way and act only when an active call exists in
     * state 3. The HANGUP event passes its own reason through to hangup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(JPCallEvent event) {
        JCCallItem activeCall = JPCallUtils.getActiveCall();
        switch (event.getEventType()) {
            case SHOWCALLINREMOTEVIDEO:
            case SHOWCALLOUTREMOTEVIDEO:
                // state 3: call is in progress
                if (activeCall != null && activeCall.getState() == 3) {
                    if (isCallOut) {
                        // Outgoing calls have no answer tap, so their timer starts here with
                        // answer false and time 0. Because startCallInfoTimer cancels any old
                        // timer, repeated events never stack timers.
                        startCallInfoTimer(false, 0);
                    }
                    showRemoteView(activeCall);
                }
                break;
            case HANGUP:
                hangup(true, null,event.getmReason());
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the canvas in step with whether the other side uploads video. It creates the canvas
     * when video is present and none is shown, and tears it down in the opposite case. The other
     * two combinations change nothing, so repeated events are harmless.
     */
    private void showRemoteView(JCCallItem call) {
        if (mRemoteCanvas == null && call.getUploadVideoStreamOther()) {
            mRemoteCanvas = JPCallManager.getInstance().mMediaDevice.startVideo(call.getRenderId(), 1);
            // generateViewId gives the SDK view an id that cannot clash with ids from the layout.
            mRemoteCanvas.getVideoView().setId(View.generateViewId());
            mRemoteCanvas.setRenderMirror(JCMediaDevice.RenderMirrorType.MIRROR_HORIZONTAL);
            // Index 0 places the video ahead of the container's existing children.
            mRemoteLly.addView(mRemoteCanvas.getVideoView(), 0);
            findViewById(R.id.view_empty).setVisibility(View.GONE);
        } else if (mRemoteCanvas != null && !call.getUploadVideoStreamOther()) {
            JPCallManager.getInstance().mMediaDevice.stopVideo(mRemoteCanvas);
            mRemoteLly.removeView(mRemoteCanvas.getVideoView());
            mRemoteCanvas = null;
        }
    }

    private void initCall() {
        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The speakerphone starts off in both directions, and the speaker button toggles it
        // through the media device.
        mAudioManager.setSpeakerphoneOn(false);
        if (isCallOut) {//dialing
            // Outgoing calls pass the presenter a timeout of 90; incoming calls pass 180.
            mPresenter.setTimeOut(90);
            mTipsTxt.setText(strFormat(R.string.monitoring_door_name, mPresenter.getDoorName(mClient)));
            mAnswerBtn.setVisibility(View.GONE);
            mSpeakerBtn.setVisibility(View.VISIBLE);
            // An outgoing call is marked answered at once because it never gets an answer tap.
            recordAnswer();
        } else {
            // Vibration and ringtone run until the answer tap or a hangup cancels them.
            VibrateUtil.vibrate(this, new long[]{3000, 3000}, 0);
            MediaUtils.startRingtone(this);

            mPresenter.setTimeOut(180);
            mTipsTxt.setText(strFormat(R.string.door_name_request_a_call, mPresenter.getDoorName(mClient)));
            // The SDK call is answered immediately; the answer button later starts audio and stops
            // ringing.
            JPCallManager.getInstance().mCall.answer(JPCallUtils.getActiveCall(), true);
        }
    }

    protected void recordAnswer() {
        mPresenter.getRecord().setAnswer(true);
    }

    /**
     * Fires at once and then every 1000 ms on the Timer thread, posting its work to the UI thread.
     * The text updates only while exactly one call item exists and an active call is present.
     */
    private void startCallInfoTimer(final boolean answer, final long time) {
        if (mCallInfoTimer != null) {
            stopCallInfoTimer();
        }
        mCallInfoTimer = new Timer();
        mCallInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCallStatusTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (JPCallManager.getInstance().mCall.getCallItems().size() == 1) {
                            JCCallItem call = JPCallUtils.getActiveCall();
                            if (call != null) {
                                mTipsTxt.setText(JPCallUtils.genCallInfo(call, answer, time));
                                genNetStatus(call, mCallStatusTxt);
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The caller already runs on the UI thread, so runOnUiThread executes the body immediately.
     * Case -3 changes only the text and keeps the previous color; unknown values leave the view
     * unchanged.
     */
    private void genNetStatus(final JCCallItem call, final TextView statusTextView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -3 disconnected, -2 very bad, -1 bad, 0 normal, 1 good, 2 very good
                switch (call.getVideoNetReceiveStatus()) {
                    case -3:
                        statusTextView.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_DISCONNECTED);
                        break;
                    case -1:
                        statusTextView.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_BAD);
                        statusTextView.setTextColor(getResources().getColor(R.color.yellow_A200));
                        break;
                    case 1:
                        statusTextView.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_GOOD);
                        statusTextView.setTextColor(getResources().getColor(R.color.lightGreen_A200));
                        break;
                    case -2:
                        statusTextView.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_VERY_BAD);
                        statusTextView.setTextColor(getResources().getColor(R.color.red_A700));
                        break;
                    case 2:
                        statusTextView.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_VERY_GOOD);
                        statusTextView.setTextColor(getResources().getColor(R.color.lightGreen_A700));
                        break;
                    case 0:
                        statusTextView.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_NORMAL);
                        statusTextView.setTextColor(getResources().getColor(R.color.lightBlue_700));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Calling it twice is harmless. Clearing the field tells startCallInfoTimer that no timer is
     * running.
     */
    private void stopCallInfoTimer() {
        if (mCallInfoTimer != null) {
            mCallInfoTimer.cancel();
            mCallInfoTimer = null;
        }
    }

    /**
     * Shows the network tip and finishes after 1.5 s. The call itself is ended by the hangup in
     * onDestroy.
     */
    private void onNetworkDisable() {
        Message message = mHandler.obtainMessage(SHOW_TIPS);
        message.obj = getStrById(R.string.network_disable);
        mHandler.sendMessage(message);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so losing the network while in the background closes the
        // screen on return.
        if (!NetWorkUtil.isNetWorkConnect(this)) {
            onNetworkDisable();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs again on restart so that permissions revoked while the activity was stopped are
        // requested again.
        checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onReject() {
                PermissionUtil.getTip(Manifest.permission.RECORD_AUDIO);
            }

            @Override
            public void onAllow() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown removes the timeout, saves the record with whatever answer flag was set, stops
        // the timer and unregisters from EventBus before calling hangup(true), which terminates
        // any still-active call.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPresenter.removeTimeOut();
        mPresenter.addRecord();
        stopCallInfoTimer();
        EventBus.getDefault().unregister(this);
        hangup(true,null, null);
        PhoneUtil.wakeAndUnlock(CallJuPhoneVideoActivity.this, false);
        super.onDestroy();
    }


    /**
     * The presenter's countdown ticks are not shown on this screen.
     */
    @Override
    public void showTimeOutSecond(int second) {

    }

    /**
     * Removes the view, stops the video and clears the field, so a later video event can build a
     * new canvas.
     */
    private void removeCanvas() {
        if (mRemoteCanvas != null) {
            mRemoteLly.removeView(mRemoteCanvas.getVideoView());
            JPCallManager.getInstance().mMediaDevice.stopVideo(mRemoteCanvas);
            mRemoteCanvas = null;
        }
    }

    @Override
    protected boolean isHideStatusBar() {
        // Keeps the status bar visible; initViews makes it translucent instead.
        return false;
    }
}
