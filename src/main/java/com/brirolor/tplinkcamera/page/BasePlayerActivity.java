/*
 * Abstract base activity that plays live video from one camera device through the VMS cloud SDK,
 * while subclasses supply the layout and button handling. onCreate inflates the layout from
 * getContentViewId and starts a callback-based online check. It then builds mDevice from Intent
 * extras, resets the state flags and binds views; onResume starts playback and onPause stops it.
 * Play, pause, resume, record, sound and quality actions all work on the single mPlayer, which
 * initPlayer recreates and releasePlayer sets to null. Player callbacks hand their view updates to
 * the UI thread, and finished snapshots and recordings are registered with MediaStore.
 */
package com.brirolor.tplinkcamera.page;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.tplinkcamera.R;
import com.brirolor.tplinkcamera.common.TPUtils;
import com.brirolor.tplinkcamera.common.TPViewUtils;
import com.brirolor.tplinkcamera.utils.TPConfig;
import com.brirolor.tplinkcamera.utils.TPSdkUtil;
import com.tplink.applibs.util.TPByteArrayJNI;
import com.tplink.vmscloudsdk.VMSSDKPlayer;
import com.tplink.vmscloudsdk.bean.VMSSDKDevice;
import com.tplink.vmscloudsdk.bean.VMSSDKPreviewCapability;
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener;
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import qiu.niorgai.StatusBarCompat;

/**
 * Description:Base播放器功能
 */
abstract class BasePlayerActivity extends AppCompatActivity {

    /**
     * Intent extra keys that createDevice, checkIsOnline and the playback link read from the
     * launching Intent.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_NAME = "deviceName";
    public static final String QR_NUMBER = "qrNumber";

    private static final String TAG = BasePlayerActivity.class.getName();

    /**
     * Created only by initPlayer and set to null by releasePlayer, so the record, sound and
     * quality toggles return early once stop has run.
     */
    VMSSDKPlayer mPlayer = null;

    /*Layout 控件*/
    protected CustomToolBar toolBar;
    protected ViewGroup mViewHolder;
    protected TextView mTimeTv;
    protected TextView mFlowTv;
    protected ImageView mPlayBtn;
    protected TextView mSnapshotBtn;
    protected TextView mRecordBtn;
    protected ImageView mSoundBtn;
    protected ImageView mQualityBtn;
    protected TextView mRecordDurationTv;
    protected ImageView mOrientationBtn;

    /**
     * Built once in createDevice from the Intent extras and passed to the SDK each time initPlayer
     * creates a new player.
     */
    protected VMSSDKDevice mDevice;

    protected boolean mIsPlay;
    protected boolean mIsRecord;
    /**
     * Starts true to match initStatus, which resets it to true after every stop.
     */
    protected boolean mIsSoundOn = true;
    protected boolean mIsClear;
    protected boolean mIsPause;

    /**
     * Snapshots and recordings go into mSdkDir. onCreate creates it with mkdir rather than mkdirs,
     * so it is created only if this parent directory already exists; otherwise the failure is only
     * logged.
     */
    String mRootDir = Environment.getExternalStorageDirectory().toString() + "/Pictures";
    File mSdkDir = new File(mRootDir, "UCloudCamera");

    /**
     * Constructed during activity construction on the main thread, so the Runnables posted to it
     * run on the main looper.
     */
    protected Handler mMainHandler = new Handler();

    protected String recordPath;

    protected int mChannelId = -1;

    /**
     * Reacts only to the orientation button id; any other view passed in is ignored.
     */
    public void doClick(View v) {
        if (v.getId() == R.id.player_orientation_btn) {
            reqOrientation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(BasePlayerActivity.this, true);
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());

        // A directory that cannot be created is only logged; later record and snapshot paths still
        // point into it.
        if (!mSdkDir.exists() && !mSdkDir.mkdir()) {
            Log.e(TAG, "sdk dir create fail!");
        }

        // Starts the online check before initData. The check only reads the QR number extra and
        // shows its dialog later from the UI thread, so it does not depend on mDevice.
        checkIsOnline();

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback starts only when mIsPlay is false, and onPause stops only when it is true, so
        // these two methods depend on that flag for their pairing.
        if (!mIsPlay) {
            play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mIsPlay) {
            stop();
        }
    }

    /**
     * Called instead of recreation for configuration changes the activity handles itself. It
     * re-inflates the layout and reruns initView, so the live mPlayer is attached to the new view
     * holder without restarting the stream.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setContentView(getContentViewId());
        initView();

        TPUtils.fullScreen(this, TPUtils.isLandscape(this));
    }

    protected void initData() {
        createDevice();

        initStatus();
    }

    /**
     * Device ID and name come from the Intent. The name is used as the nickname, and a fixed
     * channel array and preview capability set describe what the player may request.
     */
    private void createDevice() {
        // 从Intent中获取deviceId 创建mDevice对象。

        String deviceId = getIntent().getStringExtra(DEVICE_ID);
        String deviceName = getIntent().getStringExtra(DEVICE_NAME);
        int[] channels = {0, 1};
        // Device name 作为 nickname 传入。
        mDevice = new VMSSDKDevice(deviceId, "0", deviceName, 0, channels, 1);

        mDevice.setPassword("<DEVICE_PASSWORD>");

        // 设备播放性能参数
        ArrayList<String> pps = new ArrayList<>();
        ArrayList<String> profiles = new ArrayList<>();
        ArrayList<String> qualities = new ArrayList<>();
        pps.add("1.0");
        profiles.add("1.3");
        qualities.add("1.1");
        VMSSDKPreviewCapability previewCapability = new VMSSDKPreviewCapability(Boolean.TRUE,
                Boolean.TRUE, Boolean.FALSE, 7,
                7, 1, null, 0, pps, profiles, qualities);

        mDevice.setPreviewCapability(previewCapability);
    }

    /**
     * The dialog is created before the request and captured by the callback. It is shown if the
     * query fails with a non-zero errCode, after its text is changed to a query-failure message.
     * It is also shown on success if the status array is null, empty or has a first element other
     * than 1. If the SDK context is null, requireNonNull throws and the empty catch swallows it,
     * so no check runs and no dialog appears.
     */
    private void checkIsOnline() {
        // 用二维码编号查询设备在线状态，离线或查询失败时弹框提示
        String qrNumber = getIntent().getStringExtra(QR_NUMBER);

        final TipDialog dialog = new TipDialog(this);
        dialog.setTipText("摄像机离线，请重试");
        try {
            Objects.requireNonNull(TPSdkUtil.INSTANCE.getVmssdkContextOrNull()).getDevAddContext()
                    .reqGetDeviceStatus(
                            qrNumber, TPConfig.PROJECT_ID,
                            new VMSReqListener<Void>() {
                                @Override
                                public int callBack(VMSSDKResponse<Void> vmssdkResponse) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (vmssdkResponse.getErrCode() == 0) {
                                                int[] devStatus = TPSdkUtil.INSTANCE.getVmssdkContextOrNull()
                                                        .getDevAddContext()
                                                        .onGetDeviceStatus();
                                                if (null == devStatus || devStatus.length == 0 || devStatus[0] != 1) {
                                                    dialog.show();
                                                    return;
                                                }
                                            } else {
                                                dialog.setTipText("查询摄像头状态失败，请重试");
                                                dialog.show();
                                            }
                                        }
                                    });

                                    return 0;
                                }
                            });
        } catch (Exception e) {

        }
    }

    /**
     * The title bar is bound only in portrait. The view holder is re-looked-up on every call
     * because onConfigurationChanged replaces the content view.
     */
    protected void initView() {
        if (!TPUtils.isLandscape(this)) {
            initTitleBar();
        }

        mViewHolder = findViewById(R.id.player_view_holder);

        if (mPlayer != null) {
            mPlayer.setViewHolder(mViewHolder);
        }
    }

    protected void initTitleBar() {
        toolBar = findViewById(R.id.toolBal);
        toolBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a PreviewActivity gets the playback link. It forwards the current device ID and the
        // same QR number extra to PlaybackActivity.
        if (this instanceof PreviewActivity) {
            toolBar.getRightTextView().setText(getString(R.string.playback));
            toolBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackActivity.startActivity(BasePlayerActivity.this, mDevice.getID(), getIntent().getStringExtra(QR_NUMBER));
                }
            });
        }

        setSupportActionBar(toolBar.getToolBar());
    }

    /**
     * Subclasses override this to supply their layout resource; onCreate and
     * onConfigurationChanged both inflate whatever it returns.
     */
    protected int getContentViewId() {
        return 0;
    }

    /**
     * Three-way choice: a playing stream is paused, a paused one is resumed, and anything else,
     * such as after stop or on first launch, builds a new player.
     */
    protected void togglePlay() {
        if (mIsPlay) {
            pause();
        } else if (mIsPause) {
            resume();
        } else {
            play();
        }
    }

    protected void toggleRecord() {
        if (mPlayer == null) {
            return;
        }

        if (mIsRecord) {
            mIsRecord = false;

            mPlayer.stopRecord();

            ToastUtil.showLong(this, "保存在：" + recordPath);
            notifyAlbum(recordPath);
        } else {
            mIsRecord = true;

            // The path is the directory string joined directly to the prefix resource, the current
            // millis and the mp4 suffix. Any path separator must therefore come from the prefix
            // resource. notifyAlbum later recognises videos by that same suffix.
            recordPath = mSdkDir.toString() + getString(R.string.prefix_record) + System.currentTimeMillis()
                    + getString(R.string.suffix_mp4);
            mPlayer.startRecord(recordPath);

            ToastUtil.showShort(this, "开始录像");
        }

        // The duration label is shown only while recording; onRecordDurationUpdate fills it.
        TPViewUtils.setVisible(mRecordDurationTv, mIsRecord ? View.VISIBLE : View.GONE);
    }

    protected void toggleSound() {
        if (mPlayer == null) {
            return;
        }

        if (mIsSoundOn) {
            mPlayer.turnOffSound();
        } else {
            mPlayer.turnOnSound();
        }

        mIsSoundOn = !mIsSoundOn;
    }

    protected void toggleQuality() {
        if (mPlayer == null) {
            return;
        }

        // Alternates the value passed to changeQuality. The first call passes 1 and sets mIsClear
        // to true, the next passes 0 and sets it to false.
        if (mIsClear) {
            mPlayer.changeQuality(0);
        } else {
            mPlayer.changeQuality(1);
        }

        mIsClear = !mIsClear;
    }

    protected void play() {
        initPlayer();
    }

    /**
     * Full teardown: stop the stream, release and null the player, then reset every flag to its
     * initial state.
     */
    protected void stop() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.stop();
        releasePlayer();
        initStatus();
    }

    /**
     * Unlike the other actions, pause and resume call mPlayer without a null check, so they rely
     * on togglePlay reaching them only while a player exists.
     */
    protected void pause() {
        mPlayer.pause();

        mIsPause = true;
        mIsPlay = false;

        updateBtnStatus(mPlayBtn, true);
    }

    protected void resume() {
        mPlayer.resume();

        mIsPause = false;
        mIsPlay = true;

        updateBtnStatus(mPlayBtn, true);
    }

    private void initStatus() {
        mIsPlay = false;
        mIsClear = false;
        mIsRecord = false;
        mIsSoundOn = true;
        mIsPause = false;
    }

    /**
     * Any existing player is stopped and released first, so at most one SDK player is held. A null
     * SDK context makes requireNonNull throw here, and nothing in this method catches it.
     */
    private void initPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            releasePlayer();
        }
        mPlayer = Objects.requireNonNull(TPSdkUtil.INSTANCE.getVmssdkContextOrNull()).createCloudSDKPlayer(mDevice);
        mPlayer.init(this);

        mPlayer.setViewHolder(mViewHolder);
        mPlayer.setPlayerCallback(new VMSSDKPlayer.PlayerCallback() {
            @Override
            public int onPlayStatusChange(int playerStatus, int errCode) {
                Log.v(TAG, "onPlayStatusChange:: status = " + playerStatus + "; errorCode = " + errCode);
                return 0;
            }

            @Override
            public int onRecordStatusChange(int playerStatus, final int errCode, String path) {
                Log.v(TAG, "onRecordStatusChange:: status = " + playerStatus + "; errorCode = " + errCode + "; filePath = " + path);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode != 0) {
                            ToastUtil.showLong(BasePlayerActivity.this, "录像失败：" + errCode);
                        }
                    }
                });
                return 0;
            }

            @Override
            public int onSnapshot(final int errCode, final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0) {
                            ToastUtil.showLong(BasePlayerActivity.this, "保存在：" + path);
                            notifyAlbum(path);
                        } else {
                            ToastUtil.showLong(BasePlayerActivity.this, "抓拍失败：" + errCode);
                        }
                    }
                });
                return 0;
            }

            @Override
            public int onPlayTimeUpdate(final long playTime) {
                Log.v(TAG, "onPlayTimeUpdate:: playTime = " + playTime);
                // playTime is in seconds and is scaled to milliseconds for Date. It is formatted
                // in the default time zone, so for example 60 becomes a Date one minute after the
                // epoch, shown in local time.
                Date date = new Date(playTime * 1000);

                // playTime 按 R.string.date_format 格式显示
                String timeFormat = getResources().getString(R.string.date_format);
                SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
                final String text = dateFormat.format(date);
                // The text is built on the callback thread and only the view update and the
                // subclass hook are posted to the main handler.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TPViewUtils.setText(mTimeTv, text);
                        onPlayTimeChange(playTime);
                    }
                });
                return 0;
            }

            @Override
            public int onDataRecv(TPByteArrayJNI tpByteArrayJNI) {
                Log.v(TAG, "onDataRecv:: pointer = " + tpByteArrayJNI.getBufferPointer() + "; size = " + tpByteArrayJNI.size());
                return 0;
            }

            @Override
            public int onDataStatistics(long dataSize, double dataSpeed) {
                Log.v(TAG, "onDataStatistics:: dataSize = " + dataSize + "; dataSpeed = " + dataSpeed);
                if (null != mFlowTv) {
                    mFlowTv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both values are divided by 1000, the speed with two decimals and the
                            // size with integer division. For example, speed 2048 and size 1536000
                            // display as 2.05KB/1536KB.
                            TPViewUtils.setText(mFlowTv, String.format("%1$.2f", dataSpeed / 1000d) + "KB/" + dataSize / 1000 + "KB");
                        }
                    });
                }

                return 0;
            }

            @Override
            public int onRecordDurationUpdate(long duration) {
                Log.v(TAG, "onRecordDurationUpdate:: duration = " + duration);

                // The duration in seconds is formatted as mm:ss in UTC so no zone offset shifts
                // it; 125 becomes 02:05. The mm field wraps every hour, so 3700 shows as 01:40.
                SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
                durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                final String durationStr = durationFormat.format(duration * 1000);

                if (null != mRecordDurationTv) {
                    mRecordDurationTv.post(new Runnable() {
                        @Override
                        public void run() {
                            TPViewUtils.setText(mRecordDurationTv, durationStr);
                        }
                    });
                }
                return 0;
            }

            @Override
            public int onChangeQuality(int quality) {
                Log.v(TAG, "onChangeQuality:: quality = " + quality);
                return 0;
            }
        });
    }

    /**
     * Hook that subclasses can override; it runs on the main thread right after the time label is
     * updated.
     */
    protected void onPlayTimeChange(long playTime) {
        // 由子类实现
    }

    /**
     * The path's suffix picks the media type. Paths ending in the mp4 suffix resource are inserted
     * as videos. Other paths are treated as JPEG images, using a MediaStore row plus a scan
     * broadcast on Android Q and later, or insertImage on older versions, where a missing file is
     * silently ignored.
     */
    private void notifyAlbum(String path) {
        // 使用MediaStore 更新系统相册
        if (path.endsWith(getString(R.string.suffix_mp4))) {
            ContentValues videoValues = new ContentValues();
            videoValues.put(MediaStore.Video.Media.DATA, path);
            videoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put(MediaStore.Images.Media.DATA, path);
            mContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            Uri mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mContentValues);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mImageUri);
            sendBroadcast(mediaScanIntent);
        } else {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), path, path, null);
            } catch (FileNotFoundException e) {
            }
        }
    }

    private void releasePlayer() {

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Flips the requested orientation, which leads to onConfigurationChanged or a recreation,
     * depending on what the activity handles.
     */
    public void reqOrientation() {
        if (TPUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Empty hook that pause and resume call with the play button; subclasses override it to
     * restyle buttons.
     */
    protected void updateBtnStatus(View v, boolean isActive) {
    }
}
