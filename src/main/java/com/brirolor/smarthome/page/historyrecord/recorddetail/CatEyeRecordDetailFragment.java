/*
 * Shows one cat-eye history record: a two-column grid of its files, with the chosen file shown
 * above it either as a photo or as a playing video. The record comes in as a serialized fragment
 * argument and is read in onBindView before any view is built. It then feeds the adapter, which
 * reaches playPhoto or playVideo through IHistoryRecordDetail. Tapping the video area toggles
 * pause and resume, and the status icon follows. While the fragment is bound it listens to
 * CloudCallService and pauses playback on call events. Deletion asks for confirmation, sends a
 * DELETE request and, on success, posts the record on the EventBus before leaving the page.
 */
package com.brirolor.smarthome.page.historyrecord.recorddetail;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFile;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.util.GlideUtil;
import com.yzx.api.UCSCameraType;

import org.greenrobot.eventbus.EventBus;

public class CatEyeRecordDetailFragment extends BaseFragment implements View.OnClickListener, IHistoryRecordDetail, CloudCallListener {
    private MToolBar toolBar;
    private ViewGroup vgVideo;
    private VideoView videoView;
    private ImageView imvPhoto;
    private RecyclerView rcv;
    /**
     * Read from the arguments in getBundleData; it must be set before initAdapter runs, because
     * the adapter is built from its file list.
     */
    private CatEyeHistoryRecord mCatEyeHistoryRecord;
    private HistoryRecordDetailAdapter adapter;
    private ImageView imvVideoStatus;
    /**
     * Assigned in onPrepared and reset to null in playVideo before a new path is loaded, so it
     * only holds a player once the current video has been prepared.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The argument key must match the one read in getBundleData, so the fragment should be created
     * through this method.
     */
    public static CatEyeRecordDetailFragment newInstance(CatEyeHistoryRecord catEyeHistoryRecord) {
        Bundle args = new Bundle();
        args.putSerializable("catEyeHistoryRecord", catEyeHistoryRecord);
        CatEyeRecordDetailFragment fragment = new CatEyeRecordDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_record;
    }

    @Override
    protected void onBindView(Bundle saveInstanceState, View view) {
        // Order matters: the record must be loaded before initViews builds the adapter, and
        // initListeners needs the view fields that initViews fills.
        getBundleData(getArguments());
        initViews();
        initListeners();
        // Paired with the removal in onDestroy, so call events stop reaching this fragment once it
        // is destroyed.
        CloudCallService.addCloudCallListener(this);
    }

    @Override
    public void onDestroy() {
        CloudCallService.removeCloudCallListener(this);
        super.onDestroy();
    }

    private void getBundleData(Bundle bundle) {
        mCatEyeHistoryRecord = (CatEyeHistoryRecord) bundle.getSerializable("catEyeHistoryRecord");
    }

    private void initViews() {
        toolBar = findView(R.id.toolBar);
        vgVideo = findView(R.id.vgVideo);
        imvVideoStatus = findView(R.id.imvVideoStatus);
        imvPhoto = findView(R.id.imvPhoto);
        videoView = findView(R.id.videoView);
        rcv = findView(R.id.rcv);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new HistoryRecordDetailAdapter(mCatEyeHistoryRecord.getCatEyeFileList(), this);
        // Two columns, so four files fill two rows of the grid.
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rcv.setAdapter(adapter);
        // Preselects the first file so the top area shows something at once; the size check keeps
        // index 0 from being selected in an empty list.
        if (mCatEyeHistoryRecord.getCatEyeFileList().size() > 0) {
            adapter.selectItem(0);
        }
    }

    private void initListeners() {
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightTextView().setOnClickListener(this);
        findView(R.id.btnShare).setOnClickListener(this);
        findView(R.id.btnDownLoad).setOnClickListener(this);
        vgVideo.setOnClickListener(this);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called; the error is only logged.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError: what=" + what + "  extra=" + extra);
                return true;
            }
        });
        // VideoView.setOnInfoListener exists only from API 17. The listener returns false, so it
        // just logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "\n extra is " + extra + "\n what is " + what);
                    return false;
                }
            });
        }
        // Keeps the MediaPlayer that VideoView hands over once the video is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "onPrepared methmod is called ");
                int duration = videoView.getDuration();//获得视频最大时间长
                Log.d(TAG, "onPrepared: " + duration);
                mediaPlayer = mp;
            }
        });
        // Shows the play icon at the end of the video. isPlaying is then false, so the next tap on
        // vgVideo goes through restartVideo.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion: ");
                imvVideoStatus.setImageResource(R.drawable.ic_video_play_big);
            }
        });
    }

    /**
     * 暂停播放视频 ，显示暂停按钮
     */
    private void pauseVideo() {
        videoView.pause();
        imvVideoStatus.setImageResource(R.drawable.ic_video_pause_big);
    }

    /**
     * 重新播放视频，隐藏播放按钮
     */
    private void restartVideo() {
        videoView.start();
        imvVideoStatus.setImageResource(0);//0全透明
    }

    /**
     * 删除记录
     */
    private void deleteRecord() {
        showTipDialog("删除记录将同步删除关联的文件，\n删除之后不可恢复，是否确认删除？", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                // The record id is appended to the path, e.g. id 42 gives
                // "/smarthome/api/catEye/record/42".
                String url = "/smarthome/api/catEye/record/" + mCatEyeHistoryRecord.getId();//根据历史记录ID删除详情
                // Shows a loading dialog and ties the request to this fragment through
                // exitPageAutoCancel, then sends it as an HTTP DELETE.
                RestClient.builder().loading(getContext()).exitPageAutoCancel(CatEyeRecordDetailFragment.this)
                        .url(url).callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String result) {
                        showShort("删除成功");
                        // The deleted record is posted under event code 18 before pop, so
                        // subscribers receive it while this page closes.
                        EventBus.getDefault().post(new EventData<CatEyeHistoryRecord>(18, mCatEyeHistoryRecord));
                        pop();
                    }

                    @Override
                    public void onFail(int errorCode, String errorDetail) {
                        showShort(errorDetail);
                    }
                }).build().delete();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar button ids are read from the views at click time rather than from R.id
        // constants.
        if (id == toolBar.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBar.getRightTextView().getId()) {
            deleteRecord();
        } else if (id == R.id.btnShare) {
            // Share, download and match-screen only show a "开发中" toast.
            showShort("开发中");
        } else if (id == R.id.btnDownLoad) {
            showShort("开发中");
        } else if (id == R.id.btnMatchScreen) {
            showShort("开发中");
        } else if (id == R.id.vgVideo) {
            // isPlaying decides the toggle, so a finished or paused video resumes and a playing
            // one pauses.
            if (videoView.isPlaying()) {
                pauseVideo();
            } else {
                restartVideo();
            }
        }
    }


    @Override
    public void playPhoto(CatEyeFile item) {
        // Photo mode hides the whole video group, status icon included, and loads the URL into
        // imvPhoto with Glide.
        vgVideo.setVisibility(View.GONE);
        imvPhoto.setVisibility(View.VISIBLE);
        GlideUtil.loadPic(getContext(), item.getUrl(), imvPhoto);
    }

    @Override
    public void playVideo(CatEyeFile item) {
        imvPhoto.setVisibility(View.GONE);
        vgVideo.setVisibility(View.VISIBLE);
        // Clears the status icon and drops the old player reference before the new path loads; a
        // fresh one arrives through onPrepared.
        imvVideoStatus.setImageResource(0);
        mediaPlayer = null;

        videoView.setVideoPath(item.getUrl());
        videoView.requestFocus();
        // Calling start right after setVideoPath is allowed: VideoView records the request and
        // begins playback once the media is prepared.
        videoView.start();
    }

    /**
     * Connection, network, dial, DTMF, hang-up, camera and pass callbacks do nothing here. After a
     * call ends, playback stays paused until the user taps.
     */
    @Override
    public void connectionSuccess() {

    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {

    }

    @Override
    public void onNetWorkState(int i) {

    }

    @Override
    public void onIncomingCall(String callID, String remoteNumer, String remoteName, String remoteHead, String callType) {
        // The null check covers call events that arrive before initViews has run. Pausing happens
        // only while playing, so a stopped video's icon is left as it is.
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        }
    }

    @Override
    public void onAlerting(String callID) {
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        }
    }

    @Override
    public void onAnswer(String callID) {
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        }
    }

    @Override
    public void onDialFailed(String callID, UcsReason reason) {

    }

    @Override
    public void onDTMF(int dtmf) {

    }

    @Override
    public void onHangUp(String callID, UcsReason report) {

    }

    @Override
    public void onCameraCapture(String path) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType mode) {

    }

    @Override
    public void singlePass(int passid) {

    }
}
