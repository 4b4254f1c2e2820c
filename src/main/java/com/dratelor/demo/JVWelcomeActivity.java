/*
 * Splash screen that first asks for storage, phone-state and audio permissions on Android 6.0 and
 * later. It then prepares the app: it creates the working folders, starts the alarm services,
 * initialises the native SDK and opens the main screen after two seconds. If permissions are
 * refused, the screen closes.
 */
package com.dratelor.demo;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.dratelor.AppConsts;
import com.dratelor.CommonUtil;
import com.dratelor.JniUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.service.AlarmProtect;
import com.dratelor.service.AlarmService;

import java.io.IOException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class JVWelcomeActivity extends BaseActivity {

	String[] perms = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO
	};
	private static final int RC_PERM = 100;

	@Override
	protected void initSettings() {
	}

	@Override
	protected void saveSettings() {

	}

	static {
		// Runs when the class is initialised, so the native libraries are loaded before enterApp
		// calls JniUtil.initSDK.
		System.loadLibrary("nplayer");
		System.loadLibrary("play");
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_welcome);

		// Runtime permissions exist only from API 23; older versions grant them at install, so the
		// app is entered directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();
		} else {
			enterApp();
		}
	}


	/**
	 * The annotation lets EasyPermissions call this method again once request RC_PERM is fully
	 * granted.
	 */
	@AfterPermissionGranted(RC_PERM)
	public void checkPermission() {
		if (EasyPermissions.hasPermissions(this, perms)) {
			Toast.makeText(this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG).show();

			//sdk初始化
			enterApp();
		} else {
			EasyPermissions.requestPermissions(this, "请允许存储权限,"
					+ "读取手机状态权限，"
					+ "否则应用程序可能无法正常工作！", RC_PERM, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Checks all three permissions again instead of reading grantResults; if any is still
		// missing, the screen finishes.
		if (EasyPermissions.hasPermissions(this, perms)) {
			Toast.makeText(this, "存储权限已经授权", Toast.LENGTH_LONG).show();

			//sdk初始化
			enterApp();
		} else {
			finish();
		}

	}

	private void enterApp() {

		// The folders are created before the SDK is initialised with LOG_PATH as its log folder.
		CommonUtil.createDirectory(AppConsts.LOG_PATH);
		CommonUtil.createDirectory(AppConsts.CAPTURE_PATH);
		CommonUtil.createDirectory(AppConsts.VIDEO_PATH);
		CommonUtil.createDirectory(AppConsts.DOWNLOAD_PATH);

		Intent intent = new Intent();
		intent.setClass(JVWelcomeActivity.this, AlarmService.class);
		this.startService(intent);
		// AlarmProtect is started only on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.startService(new Intent(this, AlarmProtect.class));
		}

		// An IOException is printed, and this screen finishes without opening the main screen.
		try {
			JniUtil.initSDK(this.getApplication(), AppConsts.LOG_PATH, "");
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "SDK初始化失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The main screen opens 2000 ms later, and this screen finishes so the back key does not
		// return to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(JVWelcomeActivity.this,
						JVMainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	@Override
	protected void freeMe() {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int action, int arg1, int arg2, Object obj) {

	}
}
