/*
 * Plays one remote recording for the playback window chosen by the caller. initSettings reads the
 * window index and request buffer from the Intent, and the surface callback set up in initUi
 * starts playback once a drawing surface exists. Native playback events reach onNotify, which
 * re-posts them on the inherited handler. onHandler then updates the seek bar, hides the
 * connecting label, or shows a message and closes the screen. The pause button, a seek-bar release
 * and the back key are sent to Cloud2Util with the same window index, so windowIndex ties every
 * native call to one playback session.
 */
package com.dratelor.cloud2play;

import android.content.Intent;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.JniUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.cloudplay.CloudUtil;
import com.dratelor.demo.R;

import org.json.JSONException;
import org.json.JSONObject;

//云端回放界面.
public class JVRemote2PlayBackActivity extends BaseActivity implements
		View.OnClickListener {
	private SurfaceView playSurface;
	/**
	 * windowIndex defaults to 0 when the Intent lacks the extra, and it is passed to every native
	 * call made here.
	 */
	private int windowIndex, channelOfChannel;
	private SurfaceHolder holder;
	private SeekBar progressBar;
	/**
	 * totalProgress is the seek-bar maximum reported by the player, and 0 means it is not yet
	 * known; seekProgress is the last position the bar reported.
	 */
	private int totalProgress, seekProgress;
	private int currentProgress = 0;
	private TextView linkStateTV;
	private String dateStr;
	private String fileStartTime;
	private ImageButton pauseImgBtn;
	private String acBuffStr;
	private static final String TAG = JVRemote2PlayBackActivity.class
			.getSimpleName();

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_playback);
		playSurface = (SurfaceView) this.findViewById(R.id.playsurface);
		linkStateTV = (TextView) this.findViewById(R.id.linkstate);
		linkStateTV.setTextColor(Color.GREEN);
		linkStateTV.setVisibility(View.VISIBLE);
		linkStateTV.setText(R.string.connecting);

		progressBar = (SeekBar) this.findViewById(R.id.playback_seekback);
		progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		pauseImgBtn = (ImageButton) this.findViewById(R.id.playbackpause);
		pauseImgBtn.setOnClickListener(this);

		holder = playSurface.getHolder();
		// surfaceCreated reads windowIndex and acBuffStr, so initSettings has to have filled them
		// before the surface exists.
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Pairs with resumeSurface below, so rendering for this window is paused while no
				// surface exists.
				JniUtil.pauseSurface(windowIndex);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				JniUtil.resumeSurface(windowIndex, holder.getSurface());
				// Playback starts only if remote play can be enabled for the window; otherwise the
				// connecting label stays shown.
				if (CloudUtil.enableRemotePlay(windowIndex, true)) {
					Cloud2Util.octPlayRemoteFile(windowIndex, acBuffStr);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
	}

	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		if (null != intent) {
			windowIndex = intent.getIntExtra("windowIndex", 0);
			channelOfChannel = intent.getIntExtra("channelOfChannel", 0);

			acBuffStr = intent.getStringExtra("acBuffStr");
			dateStr = intent.getStringExtra("dateStr");
			fileStartTime = intent.getStringExtra("fileStartTime");
		}

	}

	@Override
	public void onBackPressed() {
		// Closes the remote playback session before the activity finishes.
		Cloud2Util.octDisPlayBack(windowIndex);
		finish();
	}

	@Override
	protected void freeMe() {
		// Turns remote play off for the window, undoing the enable done in surfaceCreated.
		CloudUtil.enableRemotePlay(windowIndex, false);
	}

	@Override
	public void onHandler(int action, int arg1, int arg2, Object obj) {
		switch (action) {
		case 161:
			// Only an arg2 other than 1 shows the closed message; the screen stays open either
			// way.
			if (arg2 != 1) {
				Toast.makeText(this, R.string.closed, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 167:
			switch (arg2) {
			// Each of these three results shows a message and finishes the activity.
			case 50:
				Toast.makeText(this, "回放结束！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 119:
				Toast.makeText(this, "回放超时！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 57:
				Toast.makeText(this, "回放出错！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
			case 2:
			case 3:
				// Progress events carry JSON with a time field, so a time of 45 moves the bar to
				// 45 out of the maximum set by case 8; malformed JSON is only printed.
				try {
					JSONObject result = new JSONObject(obj.toString());
					int time = result.getInt("time");
					currentProgress = time;
					progressBar.setProgress(time);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 8:
				// The maximum is set once; if total is missing, optInt gives 0 and the next such
				// event tries again. A total of 120 makes the bar run from 0 to 120.
				if (totalProgress == 0) {
					try {
						JSONObject result = new JSONObject(obj.toString());
						totalProgress = result.optInt("total");
						progressBar.setMax(totalProgress);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		case 169:
			linkStateTV.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Re-posts the notification as a Message so the UI work in onHandler goes through the
		// activity's handler rather than running directly in the caller.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playbackpause:
			// Toggles between pause and resume, and the icon shows the action the next tap will
			// take; resuming passes the current surface again.
			if (this.isPaused) {
				this.isPaused = false;
				this.pauseImgBtn.setImageResource(R.drawable.video_stop_icon);
				Cloud2Util.octGoonPlayBack(windowIndex, 1,
						holder.getSurface());
			} else {
				this.isPaused = true;
				Cloud2Util.octPausePlayBack(windowIndex);
				this.pauseImgBtn.setImageResource(R.drawable.video_play_icon);
			}
			break;
		}
	}

	private Boolean isPaused = false;
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Stores every change, including those made by setProgress in onHandler, so the seek
			// below uses the last value the bar held.
			seekProgress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is sent once, when the user lets go of the bar, not on each step of the
			// drag.
			currentProgress = seekProgress;
			Cloud2Util.octSeekToTime(windowIndex, seekProgress);
		}
	};
}
