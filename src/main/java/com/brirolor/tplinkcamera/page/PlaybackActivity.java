/*
 * Shows recorded video for one camera on a chosen day and plays a selected clip with a seek bar.
 * On data init it asks the cloud SDK for the device's storages, then searches the first one for
 * recordings on the day held in mCalendar. The results fill mSearchVideoList, which the adapter
 * displays, and pull-to-refresh or a new date runs the search again. Tapping a row stops playback,
 * stores the clip's bounds and event types, resets the seek bar to span the clip and starts
 * playback. The play button then cycles through pause, resume and play using the base class flags
 * mIsPlay and mIsPause.
 */
package com.brirolor.tplinkcamera.page;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirolor.code.utils.ToastUtil;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.tplinkcamera.R;
import com.brirolor.tplinkcamera.common.TPUtils;
import com.brirolor.tplinkcamera.utils.TPSdkUtil;
import com.brirolor.tplinkcamera.common.TPViewUtils;
import com.tplink.vmscloudsdk.bean.VMSSDKSearchVideoResult;
import com.tplink.vmscloudsdk.bean.VMSSDKStorage;
import com.tplink.vmscloudsdk.bean.VMSSDKStorageList;
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener;
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PlaybackActivity extends BasePlayerActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PlaybackActivity.class.getName();

    private TextView mDateTv;
    private TextView mStartTimeTv;
    private TextView mDurationTv;
    private SeekBar mSeekBar;
    private MSwipeRefreshLayout srlRefresh;

    /**
     * Storage device id taken from the first storage in the reqStorage reply; it stays null until
     * that reply arrives, and reqSearchVideo passes it on as is.
     */
    protected String mStorageId;
    /**
     * Bounds of the selected clip. Seek bar values are offsets from mStartTime, so a clip from
     * 1000 to 4000 gives a bar max of 3000.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Last seek bar offset; onStopTrackingTouch seeks to mStartTime plus this value.
     */
    private int mProgress;
    /**
     * Event types of the selected clip; null means no clip is chosen, which isVideoSelected
     * checks.
     */
    private int[] mEventType = null;

    /**
     * Day to search, starting at the current time. Calendar.set(y, m, d) changes only the date, so
     * the time of day from creation stays in the search timestamp.
     */
    private Calendar mCalendar = new GregorianCalendar();
    private DatePickerDialog mDatePickerDialog;

    private List<VMSSDKSearchVideoResult> mSearchVideoList = new ArrayList<>();

    private VideoAdapter mAdapter;

    /**
     * Passes an empty device name along with the id and QR number read by the base activity.
     */
    public static void startActivity(Context context, String deviceId, String qrNumber) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(QR_NUMBER, qrNumber);
        intent.putExtra(DEVICE_NAME, "");
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void initView() {
        super.initView();
        // In landscape the portrait views are not looked up and their fields stay null;
        // onPlayTimeChange, startRefresh and stopRefresh check for that.
        if (TPUtils.isLandscape(this)) {
            return;
        }
        mDateTv = findViewById(R.id.player_date_pick_tv);
        // Calendar months are zero-based, hence the +1 for display.
        TPViewUtils.setText(mDateTv, String.format(getString(R.string.date_format2),
                mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH)));

        mStartTimeTv = findViewById(R.id.player_seek_start_time_tv);
        mDurationTv = findViewById(R.id.player_seek_duration_tv);
        mSeekBar = findViewById(R.id.player_seek_bar);
        mSeekBar.setProgress(mProgress);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // The time label and mProgress follow the bar while playing, or while paused when
                // the user drags it, so setting the bar to 0 while stopped leaves them alone.
                if (!mIsPlay && !(mIsPause && fromUser)) {
                    return;
                }
                mStartTimeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        mStartTimeTv.setText(TPUtils.getDuration(PlaybackActivity.this,
                                mStartTime, progress + mStartTime));
                    }
                });
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to an absolute time: the clip start plus the offset last recorded by
                // onProgressChanged.
                mPlayer.seek(mStartTime + mProgress);
            }
        });
        mPlayBtn = findViewById(R.id.player_play_btn);
        mOrientationBtn = findViewById(R.id.player_orientation_btn);

        RecyclerView playRv = findViewById(R.id.player_video_list);
        playRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        playRv.setAdapter(mAdapter);

        srlRefresh = findViewById(R.id.srlRefresh);
        // The refresh spinner is scaled and moves from 0 to 100 px down from the top.
        srlRefresh.setProgressViewOffset(true, 0, 100);
        srlRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        toolBar.setTitle(getString(R.string.playback));
    }

    @Override
    protected void initData() {
        super.initData();
        TPSdkUtil.INSTANCE.getSessionId(null);
        // Playback always uses channel 0 of the device.
        mChannelId = 0;

        // Starts the chain storage lookup, then video search, that fills the list for the first
        // time.
        reqStorage();

        mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Log.d(TAG, "onDateSet: year = " + year + "; month = " + (month + 1) + "; day = " + (dayOfMonth));
                // Playback is stopped before the date changes, so the old clip does not keep
                // playing while the list is replaced.
                stop();
                mDateTv.setText(String.format(getString(R.string.date_format2), year, month + 1, dayOfMonth));
                // The picker's month is zero-based like Calendar's, so it is stored unchanged.
                mCalendar.set(year, month, dayOfMonth);
                reqSearchVideo();
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        mAdapter = new VideoAdapter(this, mSearchVideoList, new VideoAdapter.OnItemClickListener() {
            @Override
            public void callback(int position) {
                stop();
                VMSSDKSearchVideoResult video = mSearchVideoList.get(position);
                mStartTime = video.getStartTime();
                mEndTime = video.getEndTime();
                // Splits the clip length into the three fields printed with time_format for the
                // duration label.
                long[] times = TPUtils.getTimeFormat(mEndTime - mStartTime);
                mEventType = video.getVideoType();
                mStartTimeTv.setText(String.format(getString(R.string.time_format), 0, 0, 0));
                mDurationTv.setText(String.format(getString(R.string.time_format),
                        times[0], times[1], times[2]));
                // Progress is reset before the max is set. After stop() the listener ignores this
                // reset, and play() then starts the new range.
                mSeekBar.setProgress(0);
                mSeekBar.setMax((int) (mEndTime - mStartTime));
                play();
            }
        });
    }

    @Override
    protected void updateBtnStatus(View v, boolean enable) {
        v.setEnabled(enable);

        if (v.getId() == R.id.player_play_btn) {
            // While playing, the button shows the pause icon (what a tap will do); otherwise it
            // shows play. Each icon has a dimmed variant for the disabled state.
            if (mIsPlay) {
                ((ImageView)v).setImageResource(enable ?
                        R.drawable.tabbar_pause : R.drawable.tabbar_pause_dis);
            } else {
                ((ImageView)v).setImageResource(enable ?
                        R.drawable.tabbar_play : R.drawable.tabbar_play_dis);
            }
        }
    }

    @Override
    public void doClick(View view) {
        super.doClick(view);
        int id = view.getId();
        // Playing means pause, paused means resume, and anything else means a fresh play of the
        // selected clip.
        if (id == R.id.player_play_btn) {
            if (mIsPlay) {
                pause();
            } else if (mIsPause) {
                resume();
            } else {
                play();
            }
        } else if (id == R.id.player_date_pick_tv) {
            if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
                mDatePickerDialog.show();
            }
        }

        // After any ImageView click the view is re-enabled and its icon redrawn to match the new
        // play state.
        if (view instanceof ImageView) {
            updateBtnStatus(view, true);
        }
    }

    @Override
    protected void play() {
        super.play();
        // Without a selected clip only a toast is shown, and mIsPlay and the player are left
        // untouched.
        if (!isVideoSelected()) {
            ToastUtil.showShort(this, "请选择需要回放的时段");
        } else {
            mIsPlay = true;
            updateBtnStatus(mPlayBtn, true);
            mPlayer.startPlayback(mStorageId, mEventType, mStartTime, mEndTime);
        }
    }

    @Override
    protected void onPlayTimeChange(long playTime) {
        super.onPlayTimeChange(playTime);
        // Player times outside the clip are ignored. For example, start 1000, end 4000 and play
        // time 1600 give progress 600.
        if (playTime >= mStartTime && playTime <= mEndTime && mSeekBar != null) {
            mSeekBar.setProgress((int) (playTime - mStartTime));
        }
    }

    private void reqStorage() {
        List<Long> deviceLongIds = new ArrayList<>();
        //设备id转换为long型
        deviceLongIds.add(Long.parseLong(mDevice.getID()));

        TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqGetStorageById(deviceLongIds,
                new VMSReqListener<List<VMSSDKStorageList>>() {
            @Override
            public int callBack(VMSSDKResponse<List<VMSSDKStorageList>> response) {
                // Only the first storage of the first result is used; on an error code or with no
                // storage no search is made.
                if (response.getErrCode() == 0) {
                    // Only the first entry of the reply is read, since a single device id was
                    // requested.
                    List<VMSSDKStorage> storageList = response.getData().get(0).getStorages();
                    if (storageList.isEmpty()) {
                        return 0;
                    }
                    //获取存储设备ID成功
                    mStorageId = String.valueOf(storageList.get(0).getStorageDevId());
                    reqSearchVideo();
                }
                return 0;
            }
        });
    }

    private void reqSearchVideo() {
        startRefresh();
        //按所选日期搜索录像，时间需要转换为秒
        TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqSearchVideo(mDevice.getID(),
                mStorageId, mCalendar.getTimeInMillis() / 1000, 0, 99,
                new VMSReqListener<List<VMSSDKSearchVideoResult>>() {
                    @Override
                    public int callBack(final VMSSDKResponse<List<VMSSDKSearchVideoResult>> vmssdkResponse) {
                        // The reply is applied inside runOnUiThread, so the list shared with the
                        // adapter and the toast are handled on the UI thread.
                        PlaybackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (vmssdkResponse.getErrCode() == 0) {
                                    // Clearing and then adding replaces the previous day's
                                    // results. On an error code the old list stays shown.
                                    mSearchVideoList.clear();
                                    mSearchVideoList.addAll(vmssdkResponse.getData());
                                    mAdapter.update(mSearchVideoList);
                                } else {
                                    ToastUtil.showLong(PlaybackActivity.this, "获取回放失败，请刷新");
                                }
                                // The spinner is stopped on both success and error, so a failed
                                // search never leaves it spinning.
                                stopRefresh();
                            }
                        });
                        return 0;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A pull gesture repeats the search for the current date and storage without fetching the
        // storage again.
        reqSearchVideo();
    }

    private boolean isVideoSelected() {
        // A clip counts as selected only when it has event types and a positive length; mStartTime
        // and mEndTime both start at 0, so nothing is selected at launch.
        return mEventType != null && mStartTime < mEndTime;
    }

    private void startRefresh() {
        if (srlRefresh != null) {
            // Posting queues setRefreshing on the layout's thread, so these helpers can be called
            // from SDK callbacks as well as from the UI.
            srlRefresh.post(new Runnable() {
                @Override
                public void run() {
                    srlRefresh.setRefreshing(true);
                }
            });
        }
    }

    private void stopRefresh() {
        if (srlRefresh != null) {
            srlRefresh.post(new Runnable() {
                @Override
                public void run() {
                    srlRefresh.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first switches the orientation instead of leaving the screen.
        if (TPUtils.isLandscape(this)) {
            reqOrientation();
        } else {
            super.onBackPressed();
        }
    }
}
