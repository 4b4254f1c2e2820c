/*
 * Drives a camera's live preview screen on top of BasePlayerActivity, wiring portrait controls for
 * play, sound, quality, snapshot and record. It also manages a second-page panel that replaces the
 * top button row with one of four sub-panels: pan/tilt joystick, image flip setting, push-to-talk,
 * or full-duplex call. initData asks the SDK context for the device module spec and, when audio is
 * supported, for the audio capability, then refreshes the talk button on the UI thread. A talk
 * session starts on a click: a new talk player is created and voice talk begins in mode 0 or 2.
 * When the player reports status 2, a TPAudioRecorder starts feeding the player's talk frame
 * queue, and any other status stops it. mSecondPageType, mDuplexState and mIsDuplexConnected are
 * shared by the click handlers, the back handling, the push-to-talk callbacks and the talk player
 * callback.
 */
package com.brirolor.tplinkcamera.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.code.utils.ToastUtil;
import com.brirolor.tplinkcamera.R;
import com.brirolor.tplinkcamera.common.JoyStick;
import com.brirolor.tplinkcamera.common.TPUtils;
import com.brirolor.tplinkcamera.common.TPViewUtils;
import com.brirolor.tplinkcamera.common.TouchButton;
import com.brirolor.tplinkcamera.utils.TPSdkUtil;
import com.tplink.applibs.util.TPByteArrayJNI;
import com.tplink.media.TPAudioRecorder;
import com.tplink.media.jni.JNITPAVFrameQueue;
import com.tplink.vmscloudsdk.VMSSDKPlayer;
import com.tplink.vmscloudsdk.bean.VMSAudioCapability;
import com.tplink.vmscloudsdk.bean.VMSDeviceModuleSpec;
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener;
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse;

/**
 * 预览界面
 */
public class PreviewActivity extends BasePlayerActivity {
    /**
     * Shown or hidden by updateSupportedBtn according to whether the module spec reports audio
     * support.
     */
    private TextView mTalkBtn;
    private TextView mPhoneBtn;
    /**
     * Which sub-panel is open, one of the PAGE_TYPE_ constants, with PAGE_TYPE_INVALID meaning the
     * top button row is shown. Only setSecondPageVisible writes it, and only in portrait.
     */
    private int mSecondPageType;
    private static final int PAGE_TYPE_INVALID = 0;
    private static final int PAGE_TYPE_TALK = 1;
    private static final int PAGE_TYPE_SPEAK = 2;
    private static final int PAGE_TYPE_CLOUD = 3;
    private static final int PAGE_TYPE_FLIP = 4;

    /**
     * Talk player, null until the first talk or phone click and replaced by a new one on every
     * such click. stopMicrophonePlayer does nothing while it is null.
     */
    private VMSSDKPlayer mPlayerForMicrophone;
    /**
     * Set when the talk player reports status 2 and the recorder started without error, and
     * cleared on any other status. Push-to-talk only starts speaking while it is true.
     */
    private boolean mIsDuplexConnected;
    /**
     * Talk mode passed to startVoiceTalk, 0 for half-duplex and 2 for full-duplex. The same value
     * is passed to stopVoiceTalk when the session ends.
     */
    private int mDuplexState;
    /**
     * Recorder that writes microphone audio into the talk player's frame queue. It is non-null
     * only between a successful enable and the next disable.
     */
    private TPAudioRecorder mAudioRecorder;
    /**
     * First entry of the speaker's sampling rate list from the audio capability. It stays 0 until
     * that capability arrives.
     */
    private int mSpeakerSampleRate;
    private String[] mFlipTypes;
    private TextView mFlipStateTv;
    private ProgressBar mFlipPrg;
    private VMSAudioCapability mAudioCapability;
    private VMSDeviceModuleSpec mModuleSpec;
    /**
     * Last flip position either applied by the user or reported by the device. onItemSelected
     * ignores a selection equal to it, so the programmatic setSelection after reading the flip
     * type does not send a set request.
     */
    private int mFlipSelectedPos;

    private static final String TAG = PreviewActivity.class.getName();

    /**
     * 屏幕启动
     *
     * @param context {@link Context}
     */
    public static void startActivity(Context context, String deviceId, String qrNumber, String deviceName) {
        // The three values travel as intent extras under the DEVICE_ID, DEVICE_NAME and QR_NUMBER
        // keys.
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(DEVICE_NAME, deviceName);
        intent.putExtra(QR_NUMBER, qrNumber);
        context.startActivity(intent);
    }

    @Override
    public void doClick(View view) {
        // The base handler runs first, then the view id picks a branch. Every branch that does not
        // return early ends with updateBtnStatus on the clicked view.
        super.doClick(view);
        int id = view.getId();
        if (id == R.id.player_play_btn) {
            togglePlay();

        } else if (id == R.id.player_sound_btn) {
            toggleSound();

        } else if (id == R.id.player_quality_btn) {
            toggleQuality();

        } else if (id == R.id.player_snapshot_btn) {
            if (mPlayer == null) {
                return;
            }
            // The name is the SDK directory string, the prefix resource, the current time in
            // milliseconds and the suffix, joined with no separator added. Any path separator
            // therefore has to come from the prefix, and the timestamp keeps successive snapshots
            // apart.
            String fileName = mSdkDir.toString() + this.getString(R.string.prefix_snapshot) + System.currentTimeMillis() + this.getString(R.string.suffix_jpg);
            mPlayer.snapshot(fileName);

        } else if (id == R.id.player_record_btn) {
            // Recording needs a player. Without one a toast is shown and the button state is left
            // unchanged.
            if (mPlayer == null) {
                ToastUtil.showShort(this, "视频无法播放");
                return;
            }
            toggleRecord();

        } else if (id == R.id.player_cloud_btn) {
            setSecondPageVisible(PAGE_TYPE_CLOUD, true);

        } else if (id == R.id.player_flip_btn) {
            setSecondPageVisible(PAGE_TYPE_FLIP, true);

        } else if (id == R.id.player_talk_btn) {
            // Half-duplex talk: a fresh talk player is created, the talking button panel is shown,
            // and voice talk starts in mode 0 at the current speaker sample rate.
            initMicrophonePlayer();
            setSecondPageVisible(PAGE_TYPE_TALK, true);
            // 0: 半双工对讲
            mPlayerForMicrophone.startVoiceTalk(0, mSpeakerSampleRate);
            mDuplexState = 0;

        } else if (id == R.id.player_phone_btn) {
            // Full-duplex call: the same steps as talk, but with the speaking button panel and
            // mode 2.
            initMicrophonePlayer();
            setSecondPageVisible(PAGE_TYPE_SPEAK, true);

            // 2: 全双工对讲
            mPlayerForMicrophone.startVoiceTalk(2, mSpeakerSampleRate);
            mDuplexState = 2;

        } else if (id == R.id.player_second_pack_up_iv) {
            // Cloud and flip panels are simply hidden. For the two talk panels,
            // stopMicrophonePlayer ends the talk and then hides the panel.
            if (mSecondPageType != PAGE_TYPE_TALK && mSecondPageType != PAGE_TYPE_SPEAK) {
                setSecondPageVisible(mSecondPageType, false);
            }else {
                stopMicrophonePlayer();
            }

        } else if (id == R.id.player_second_speaking_btn) {
            stopMicrophonePlayer();
        }
        this.updateBtnStatus(view, true);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData() {
        super.initData();
        // Any exception thrown while issuing the request is only printed. The spec and capability
        // then stay null, and updateSupportedBtn is not called from here.
        try {
            TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqGetDeviceModuleSpec(mDevice.getID(), mDevice.getParentID(), new VMSReqListener<VMSDeviceModuleSpec>() {
                @Override
                public int callBack(VMSSDKResponse<VMSDeviceModuleSpec> response) {
                    // The capability request is chained inside the spec callback, so it is sent
                    // only after the spec request succeeded and reported audio support.
                    if (response.getErrCode() == 0) {
                        mModuleSpec = response.getData();
                        if (response.getData().isSupportAudio()) {
                            TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqGetDeviceAudioCapability(mDevice.getID(), mDevice.getParentID(), true, true, new VMSReqListener<VMSAudioCapability>() {
                                @Override
                                public int callBack(VMSSDKResponse<VMSAudioCapability> response) {
                                    if (response.getErrCode() == 0) {
                                        mAudioCapability = response.getData();
                                        // Only the first rate is used; for a list {8000, 16000}
                                        // the talk starts at 8000. The button update is posted to
                                        // the UI thread because it touches views.
                                        mSpeakerSampleRate = mAudioCapability.getSpeakerInfo().piSamplingRate[0];
                                        PreviewActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateSupportedBtn();

                                            }
                                        });
                                    }
                                    return 0;
                                }
                            });
                        }
                    }

                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void play() {
        // The stream is opened only when not already playing. The flags are set and the play icon
        // is refreshed before startRealPlay on channel 0; a repeated call only logs.
        super.play();
        if (!mIsPlay) {
            mIsPlay = true;
            mIsPause = false;
            updateBtnStatus(mPlayBtn, true);
            //播放通道
            //打开码流
            mPlayer.startRealPlay(0);
        } else {
            //摄像机状态出错
            Log.d(TAG, "Debug! not get video port");
        }
    }

    @Override
    protected void stop() {
        // Any talk session is stopped and its panel hidden before the base class stops playback.
        stopMicrophonePlayer();
        super.stop();
    }


    private void initMicrophonePlayer() {
        // The new player is bound to the current device, initialised with this activity as
        // context, and given a callback that reacts only to play status changes.
        mPlayerForMicrophone = TPSdkUtil.INSTANCE.getVmssdkContextOrNull().createTalkPlayer(mDevice);
        mPlayerForMicrophone.initTalkPlayer(this);
        mPlayerForMicrophone.setTalkPlayerCallback(new VMSSDKPlayer.PlayerCallback() {
            @Override
            public int onPlayStatusChange(int playStatus, int playErrorCode) {

                // Status 2 is treated as the talk link being up, and the recorder is started then.
                // setAudioRecorderEnable returns true when creating or starting the recorder
                // threw.
                if (playStatus == 2) {

                    boolean isCreateFail= setAudioRecorderEnable(true);
                    Log.d(TAG, "isCreateFail"+isCreateFail);
                    if(isCreateFail) {
                        // The failure toast goes through mMainHandler so it is shown on the main
                        // thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLong(PreviewActivity.this, getString(R.string.talk_connection_error));
                            }
                        });

                    }else {
                        // On the first connection in full-duplex mode, the speaking button is
                        // enabled and voice talk is restarted in mode 2 with startSpeak, so audio
                        // flows both ways without holding a button. In half-duplex mode only the
                        // talking button is enabled, and speaking waits for a press.
                        if (mDuplexState == 2 && !mIsDuplexConnected) {

                            updateDuplexButtonStatus(true, true);

                            mPlayerForMicrophone.startVoiceTalk(2, mSpeakerSampleRate);
                            mPlayerForMicrophone.startSpeak();
                        } else {
                            updateDuplexButtonStatus(false,true);
                        }
                        mIsDuplexConnected = true;
                    }
                } else {
                    // Any status other than 2 stops the recorder, disables the button of the
                    // current mode and clears the connected flag, so push-to-talk presses are
                    // ignored until the next status 2.
                    Log.d(TAG, "playstatus stop");
                    setAudioRecorderEnable(false);

                    updateDuplexButtonStatus(mDuplexState == 2, false);
                    mIsDuplexConnected = false;
                }

                return 0;
            }

            // The remaining player callbacks are not used for talk and just return 0.
            @Override
            public int onDataStatistics(long totalFrame, double fps) {
                return 0;
            }

            @Override
            public int onDataRecv(TPByteArrayJNI tpByteArrayJNI) {
                return 0;
            }

            @Override
            public int onRecordDurationUpdate(long totalFrame) {
                return 0;
            }

            @Override
            public int onPlayTimeUpdate(long times) {
                return 0;
            }

            @Override
            public int onChangeQuality(int quality) {
                return 0;
            }

            @Override
            public int onSnapshot(int errCode, String path) {
                return 0;
            }

            @Override
            public int onRecordStatusChange(int recordStatus, int errCode, String filePath) {
                return 0;
            }
        });
    }

    private void stopMicrophonePlayer() {
        if (mPlayerForMicrophone == null) {
            return;
        }
        // The talk is stopped with the duplex code passed at start, and then the panel is hidden,
        // which resets mSecondPageType to PAGE_TYPE_INVALID.
        mPlayerForMicrophone.stopVoiceTalk(mDuplexState);
        setSecondPageVisible(mSecondPageType, false);
    }

    /**
     * Returns true only when an exception occurred while enabling. Enabling first stops any
     * existing recorder, so at most one recorder runs at a time. Disabling stops and drops the
     * current recorder and does nothing when there is none.
     */
    private boolean  setAudioRecorderEnable(boolean enable) {
        boolean isException = false;
        if (enable) {
            Log.d(TAG, "microphone playing");
            try {
                if (this.mAudioRecorder != null) {
                    this.mAudioRecorder.stop();
                    this.mAudioRecorder = null;
                }
                // 16000 is used while the audio capability is still unknown; otherwise the
                // speaker's first sampling rate is used, the same value as mSpeakerSampleRate.
                int spkCapsampleRate = 16000;
                if (this.mAudioCapability != null) {
                     spkCapsampleRate = this.mAudioCapability.getSpeakerInfo().piSamplingRate[0];
                }
                // Wrapping the talk player's talk frame queue makes the recorder's captured audio
                // the data the talk player sends.
                this.mAudioRecorder = TPAudioRecorder.newInstanse(new JNITPAVFrameQueue(mPlayerForMicrophone.getFrameQueue4Talk()),
                        spkCapsampleRate);
                this.mAudioRecorder.start();

            } catch (Exception e) {
                Log.e(TAG, "Failed to create audio recorder");
                // The field is cleared so a later disable does not call stop on a recorder that
                // failed to start.
                this.mAudioRecorder = null;
                isException = true;
            }
        } else {
            Log.d(TAG, "microphone stop ");
            if(this.mAudioRecorder != null) {
                this.mAudioRecorder.stop();
                this.mAudioRecorder = null;
            }
        }
        return isException;
    }

    @Override
    protected void initView() {
        super.initView();

        // In landscape none of these fields are bound and no listeners are attached.
        // setSecondPageVisible also returns early in landscape.
        if (TPUtils.isLandscape(this)) {
            return;
        }
        mPlayBtn = (ImageView) findViewById(R.id.player_play_btn);
        mSoundBtn = (ImageView) findViewById(R.id.player_sound_btn);
        mQualityBtn = (ImageView) findViewById(R.id.player_quality_btn);
        mOrientationBtn = (ImageView) findViewById(R.id.player_orientation_btn);
        mTimeTv = (TextView) findViewById(R.id.player_time_tv);
        mFlowTv = (TextView) findViewById(R.id.player_flow_tv);
        mRecordDurationTv = (TextView) findViewById(R.id.player_record_duration_tv);
        mSnapshotBtn = (TextView) findViewById(R.id.player_snapshot_btn);
        mRecordBtn = (TextView) findViewById(R.id.player_record_btn);
        mTalkBtn = (TextView) findViewById(R.id.player_talk_btn);
        mPhoneBtn = (TextView) findViewById(R.id.player_phone_btn);
        // Push-to-talk: a press starts speaking only in half-duplex mode with the link up. A
        // release stops speaking in half-duplex mode without checking the link flag.
        TouchButton talkBtn = (TouchButton) findViewById(R.id.player_second_talking_btn);
        if (talkBtn != null) {
            talkBtn.setCallback(new TouchButton.OnUpdateButtonStatus() {
                @Override
                public void onTouchButton(View view) {
                    if (mDuplexState == 0 && mIsDuplexConnected) {
                        mPlayerForMicrophone.startSpeak();
                        ToastUtil.showShort(PreviewActivity.this, "开始对讲");
                    }

                }

                @Override
                public void onReleaseButton(View view) {
                    if (mDuplexState == 0) {
                        mPlayerForMicrophone.stopSpeak();
                        ToastUtil.showShort(PreviewActivity.this, "停止对讲");
                    }
                }
            });
        }
        // Reapplies the panel for the current mSecondPageType. PAGE_TYPE_INVALID hides the second
        // page and shows the top row, and any other type reopens its sub-panel.
        setSecondPageVisible(mSecondPageType, mSecondPageType == PAGE_TYPE_INVALID ? false : true);
        initMotorView();
        initFlipTypeView();
    }

    /**
     * 初始化云台控制区域
     */
    private void initMotorView() {
        // Only a long press sends a move request. Releasing after either a short or a long press
        // sends a stop request.
        JoyStick joyStick = (JoyStick) findViewById(R.id.preview_motor_joystick);
        joyStick.setIDirectionEventListener(new JoyStick.IDirectionEventListener() {
            @Override
            public void onShortPress(JoyStick.Direction direction) {

            }

            @Override
            public void onLongPress(JoyStick.Direction direction) {
                onPressedJoyStick(direction);
            }

            @Override
            public void onShortPressUp(JoyStick.Direction direction) {
                pressUp();
            }

            @Override
            public void onLongPressUp(JoyStick.Direction direction) {
                pressUp();
            }
        });
    }

    /**
     * 方向按键按下
     *
     * @param direction {@link JoyStick.Direction}
     */
    private void onPressedJoyStick(JoyStick.Direction direction) {
        // Direction maps to an angle in degrees: UP 90, LEFT 180, DOWN 270, and any other
        // direction 0. The request result is ignored.
        int angle;
        switch (direction) {
            case UP:
                angle = 90;
                break;
            case LEFT:
                angle = 180;
                break;
            case DOWN:
                angle = 270;
                break;
            default:
                angle = 0;
                break;
        }

        TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqMotorMove(angle, 0, 0, mDevice.getID(), new VMSReqListener<Void>() {
            @Override
            public int callBack(VMSSDKResponse<Void> response) {
                return 0;
            }
        });
    }

    /**
     * 方向按键抬起
     */
    private void pressUp() {
        // The motor is stopped with no further check, and the response is ignored.
        TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqMotorStop(mDevice.getID(), new VMSReqListener<Void>() {
            @Override
            public int callBack(VMSSDKResponse<Void> response) {
                return 0;
            }
        });
    }

    /**
     * 初始化翻转类型
     */
    private void initFlipTypeView() {
        mFlipStateTv = (TextView) findViewById(R.id.flip_state_tv);
        mFlipPrg = (ProgressBar) findViewById(R.id.flip_loading_prg);
        Spinner flipSpinner = (Spinner) findViewById(R.id.flip_setting_spinner);
        mFlipTypes = getResources().getStringArray(R.array.flip_type_array);
        // The spinner's position before any listener is attached becomes the starting value for
        // the equality check in onItemSelected.
        mFlipSelectedPos = flipSpinner.getSelectedItemPosition();
        //获取当前的翻转状态
        TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqGetFlipType(mDevice.getID(), mDevice.getParentID(),

                new VMSReqListener<Integer>() {
                    @Override
                    public int callBack(VMSSDKResponse<Integer> vmssdkResponse) {
                        // The reply is handled on the UI thread. The progress bar is hidden
                        // whatever the result, and the label and spinner change only on success.
                        PreviewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFlipPrg.setVisibility(View.GONE);
                                if (vmssdkResponse.getErrCode() == 0) {
                                    // On success the entry for the reported flip type is shown and
                                    // selected.
                                    int flipType = vmssdkResponse.getData();
                                    // The reported type is used both as an index into
                                    // flip_type_array and as the spinner position. The array order
                                    // must therefore follow the device's type codes. Storing it
                                    // before setSelection makes the listener skip sending the same
                                    // value back.
                                    mFlipSelectedPos = flipType;
                                    mFlipStateTv.setText(mFlipTypes[flipType]);
                                    flipSpinner.setSelection(flipType);
                                } else {
                                    Log.e(TAG, "获取镜像翻转类型失败");
                                }
                            }
                        });

                        return 0;
                    }
                });
        // Selecting a new position maps positions 0 to 3 to the same type value, and any higher
        // position to 3. For example, position 2 sends type 2, and the label shows mFlipTypes[2]
        // once the device confirms.
        flipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                if (selectedPosition == mFlipSelectedPos) {
                    return;
                }
                mFlipSelectedPos = selectedPosition;
                final int type;
                switch (selectedPosition) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                    default:
                        type = 3;
                }
                // The progress bar stays visible until the set request answers. On failure only a
                // toast is shown and the label keeps its previous text.
                mFlipPrg.setVisibility(View.VISIBLE);
                TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqSetFlipType(type, mDevice.getID(), mDevice.getParentID(), new VMSReqListener<Void>() {
                    @Override
                    public int callBack(VMSSDKResponse<Void> vmssdkResponse) {
                        PreviewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFlipPrg.setVisibility(View.GONE);
                                if (vmssdkResponse.getErrCode() == 0) {
                                    mFlipStateTv.setText(mFlipTypes[type]);
                                } else {
                                    ToastUtil.showShort(PreviewActivity.this, "设置镜像翻转类型失败");
                                }
                            }
                        });

                        return 0;
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The toolbar title is the device name, set after the base class has set up the toolbar.
        toolBar.setTitle(mDevice.getName());
    }

    @Override
    protected void updateBtnStatus(View btn, boolean enabled) {
        // Null views are ignored. Every view gets its enabled state; the four known buttons also
        // get an icon chosen by their state flag, with the _dis variant when disabled.
        if (btn != null) {
            Drawable drawable;
            btn.setEnabled(enabled);
            int id = btn.getId();
            if (id == R.id.player_play_btn) {
                if (mIsPlay) {
                    ((ImageView) btn).setImageResource(enabled ? R.drawable.tabbar_pause : R.drawable.tabbar_pause_dis);
                } else {
                    ((ImageView) btn).setImageResource(enabled ? R.drawable.tabbar_play : R.drawable.tabbar_play_dis);
                }
            } else if (id == R.id.player_sound_btn) {
                if (mIsSoundOn) {
                    ((ImageView) btn).setImageResource(enabled ? R.drawable.tabbar_sound : R.drawable.tabbar_sound_dis);
                } else {
                    ((ImageView) btn).setImageResource(enabled ? R.drawable.tabbar_mute : R.drawable.tabbar_mute_dis);
                }
            } else if (id == R.id.player_quality_btn) {
                if (mIsClear) {
                    ((ImageView) btn).setImageResource(enabled ? R.drawable.tabbar_quality_clear : R.drawable.tabbar_quality_clear_dis);
                } else {
                    ((ImageView) btn).setImageResource(enabled ? R.drawable.tabbar_quality_fluency : R.drawable.tabbar_quality_fluency_dis);
                }
            } else if (id == R.id.player_record_btn) {
                if (mIsRecord) {
                    drawable =
                            ContextCompat.getDrawable(this, enabled ? R.drawable.recording : R.drawable.recording_dis);
                } else {
                    drawable = ContextCompat.getDrawable(this, enabled ? R.drawable.record : R.drawable.record_dis);
                }

                // setCompoundDrawables draws using the drawable's existing bounds, so the
                // intrinsic size is set first.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                ((TextView) btn).setCompoundDrawables(null, drawable, null,
                        null);
            }
        }

    }

    /**
     * 更新一些按钮是否显示
     */
    private void updateSupportedBtn() {
        // Only the talk button's visibility depends on the spec: it is shown when the spec reports
        // audio support and gone otherwise.
        boolean audioSupported = mModuleSpec != null && mModuleSpec.isSupportAudio();
        int aecEnable = 0, vadEnable = 0;
        if (mAudioCapability != null) {
            aecEnable = mAudioCapability.getMicrophoneInfo().bAEC;
            vadEnable = mAudioCapability.getMicrophoneInfo().bVad;
        }
        TPViewUtils.setVisible(this.mTalkBtn, audioSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置第二页面按钮的显示与否
     *
     * @param pageType 页面类型
     * @param isShow   是否显示
     */
    private void setSecondPageVisible(int pageType, boolean isShow) {
        // In landscape the method returns before changing anything, including mSecondPageType.
        View secondPagePanel = findViewById(R.id.player_controller_second_page);
        View topPagePanel = findViewById(R.id.player_controller_btn_top);
        if (TPUtils.isLandscape(this)) {
            return;
        }
        if (isShow) {
            secondPagePanel.setVisibility(View.VISIBLE);
            topPagePanel.setVisibility(View.GONE);
            mSecondPageType = pageType;
        } else {
            secondPagePanel.setVisibility(View.GONE);
            topPagePanel.setVisibility(View.VISIBLE);
            mSecondPageType = PAGE_TYPE_INVALID;
        }
        // All four sub-panels are hidden first, then only the one matching pageType is made
        // visible. PAGE_TYPE_INVALID leaves them all hidden.
        initSecondPage();
        switch (pageType) {
            case PAGE_TYPE_CLOUD:
                findViewById(R.id.player_second_cloud_layout).setVisibility(View.VISIBLE);
                break;
            case PAGE_TYPE_FLIP:
                findViewById(R.id.player_second_flip_layout).setVisibility(View.VISIBLE);
                break;
            case PAGE_TYPE_SPEAK:
                findViewById(R.id.player_second_speaking_btn).setVisibility(View.VISIBLE);
                break;
            case PAGE_TYPE_TALK:
                findViewById(R.id.player_second_talking_btn).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化第二页面，隐藏所有二级页面
     */
    private void initSecondPage() {
        findViewById(R.id.player_second_speaking_btn).setVisibility(View.GONE);
        findViewById(R.id.player_second_talking_btn).setVisibility(View.GONE);
        findViewById(R.id.player_second_cloud_layout).setVisibility(View.GONE);
        findViewById(R.id.player_second_flip_layout).setVisibility(View.GONE);
    }

    private void updateDuplexButtonStatus(final boolean isFullDuplex, final boolean enable) {
        // The change is posted to the main thread because it can be called from the talk player
        // callback. Full-duplex targets the speaking button, and half-duplex targets the talking
        // button.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = ((ImageView) findViewById(isFullDuplex ?
                        R.id.player_second_speaking_btn : R.id.player_second_talking_btn));
                imageView.setEnabled(enable);
                Log.d(TAG, "setEnabled" + enable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a sub-panel open, Back only closes it, stopping the talk for the two talk panels,
        // and the event is consumed. Otherwise landscape asks to change orientation, and portrait
        // uses the default Back handling.
        if (mSecondPageType != PAGE_TYPE_INVALID) {
            if (mSecondPageType != PAGE_TYPE_TALK && mSecondPageType != PAGE_TYPE_SPEAK) {
                setSecondPageVisible(mSecondPageType, false);
            } else {
                stopMicrophonePlayer();
            }
            return;
        }
        if (TPUtils.isLandscape(this)) {
            reqOrientation();
        } else {
            super.onBackPressed();
        }
    }
}
