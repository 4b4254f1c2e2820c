/*
 * Unlocks by Bluetooth LE advertising. On the unlock button it makes sure Bluetooth is on, then
 * advertises a fixed service UUID plus the Base64 form of the signed-in user's phone number as
 * manufacturer data. initView prepares the advertiser through initBLE, and initData reads the
 * phone number that buildAdvertiseData needs. A delayed Handler task hides the tips and stops
 * advertising, as do the back key and the toolbar's left button, all through one reused callback.
 */
package com.welmelor.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.UnitedToast;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.zty.utils.TimeUtil;

/**
 * 蓝牙开锁界面
 */
public class BluetoothUnlockActivity extends BaseActivity {
    private MToolBar toolBal;
    private LinearLayout layout_unlock_tips;

    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    private SampleAdvertiseCallback mAdvertiseCallback;
    private BluetoothManager mBluetoothManager;

    private String mobileNo;

    /**
     * The callback only logs the result; one instance is kept because stopAdvertising identifies
     * the advertisement by this callback.
     */
    private class SampleAdvertiseCallback extends AdvertiseCallback {

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.e(TAG, "Advertising failed ");
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            Log.e(TAG, "Advertising successfully started");
        }
    }

    @Override
    protected void initView() {
        toolBal = (MToolBar) findViewById(R.id.toolBal);
        toolBal.getLeftBtn().setOnClickListener(this);
        layout_unlock_tips = (LinearLayout) findViewById(R.id.layout_unlock_tips);
        findViewById(R.id.tv_bluetooth_unlock).setOnClickListener(this);

        initBLE();
    }

    private void initBLE() {
        // With false, the activity is closed when Bluetooth is absent or cannot be enabled, and
        // the advertiser stays null, which startAdvertising and stopAdvertise check for.
        if (!checkBluetoothStatus(false)) {
            return;
        }

        // 检测设备是否支持BLE功能
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            UnitedToast.showText(BluetoothUnlockActivity.this, "不支持BLE", 2);
            finish();
        }
        mBluetoothManager
                = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = mBluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            UnitedToast.showText(this, "蓝牙不支持", 2);
            finish();
        }

        if (!bluetoothAdapter.isEnabled()) {
            // enable() only requests the switch and can return before the adapter is on; while it
            // is off, getBluetoothLeAdvertiser returns null.
            bluetoothAdapter.enable();
        }

        mBluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        buildAdvertiseSettings();
    }

    /**
     * Returns whether the enable request was accepted, or false when the device has no Bluetooth
     * adapter.
     */
    public static boolean turnOnBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.enable();
        }
        return false;
    }

    /**
     * Low-latency mode and high transmit power favour quick pickup nearby; a timeout of 0 keeps
     * advertising until stopAdvertise is called.
     */
    private AdvertiseSettings buildAdvertiseSettings() {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        settingsBuilder.setTimeout(0);
        return settingsBuilder.build();
    }

    private AdvertiseData buildAdvertiseData() {
        // Base64.DEFAULT appends a newline: an 11-digit number gives 16 characters plus the
        // newline, so 17 bytes of manufacturer data.
        final byte[] mdataBytes = Base64.encode(mobileNo.getBytes(), Base64.DEFAULT);

        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        dataBuilder.addServiceUuid(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));

        //广播中不包含设备名称
        dataBuilder.setIncludeDeviceName(false);
        dataBuilder.addManufacturerData(2, mdataBytes);

        return dataBuilder.build();

    }

    private void startAdvertising() {
        // Reusing one callback lets a later stopAdvertising refer to the advertisement started
        // here.
        if (mAdvertiseCallback == null) {
            mAdvertiseCallback = new SampleAdvertiseCallback();
        }

        AdvertiseSettings settings = buildAdvertiseSettings();
        AdvertiseData advertiseData = buildAdvertiseData();

        if (mBluetoothLeAdvertiser != null) {
            mBluetoothLeAdvertiser.startAdvertising(settings, advertiseData, mAdvertiseCallback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_unlock;
    }

    @Override
    protected void initData() {
        mobileNo = UserSessionCache.get().getUserInfoNew().getPhoneNumber();
    }

    @Override
    protected void onXmlClick(View v) {
        super.onXmlClick(v);
        int id = v.getId();
        if (id == R.id.tv_bluetooth_unlock) {
            // With true, the screen stays open when Bluetooth cannot be enabled, and the tap ends
            // here.
            if (!checkBluetoothStatus(true)) {
                return;
            }
            startAdvertising();
            layout_unlock_tips.setVisibility(View.VISIBLE);
            // After the delay TimeUtil derives from the current time and 2000 ms, the tips hide
            // and advertising stops.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    layout_unlock_tips.setVisibility(View.INVISIBLE);
                    stopAdvertise();
                }
            }, TimeUtil.getDelayDifference(System.currentTimeMillis(), 2000));
        } else if (id == toolBal.getLeftBtn().getId()) {
            // Stopping first means the advertisement does not outlive the screen.
            stopAdvertise();
            finish();
        }
    }

    private void stopAdvertise() {
        if (mBluetoothLeAdvertiser != null && mAdvertiseCallback != null) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAdvertise();
    }

    /**
     * Returns true if Bluetooth is already on or the enable request is accepted, after blocking
     * the calling thread for one second. Returns false with a toast when there is no adapter or
     * the request fails, also closing the activity unless isKeepOpenActivity is true. An
     * interrupted wait toasts and finishes but still returns true.
     */
    private boolean checkBluetoothStatus(Boolean isKeepOpenActivity) {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            if (!mAdapter.isEnabled()) {
                if (turnOnBluetooth()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        UnitedToast.showText(BluetoothUnlockActivity.this, getString(R.string.no_bluetooth_module), 2);
                        finish();
                    }
                } else {
                    UnitedToast.showText(BluetoothUnlockActivity.this, getString(R.string.open_bluetooth_failed), 2);
                    if (!isKeepOpenActivity) {
                        finish();
                    }
                    return false;
                }
            }
        } else {
            UnitedToast.showText(BluetoothUnlockActivity.this, getString(R.string.no_bluetooth_module), 2);
            if (!isKeepOpenActivity) {
                finish();
            }
            return false;
        }
        return true;
    }
}
