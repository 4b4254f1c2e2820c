/*
 * Shows the phone's current Wi-Fi name and a password field, works out the network's security mode
 * from a Wi-Fi scan, and on confirm hands name, password and mode to HiSmartWifiSet so the
 * credentials are sent to a camera. onBindView registers a NetBroadcastReceiver whose status
 * callback reruns checkWifi, so the name, the remembered password and the auth mode are refreshed
 * whenever connectivity changes. checkWifi sets the ssid field, and wifiAuthModeSetting then reads
 * it to fill mAuthMode and mAuthString, which onClick requires. A successful start stores the
 * password in SharedPreUtils under SSID_ plus the name; Exit stops the connection and the loading
 * dialog on failure, cancel or destroy.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.hichip.HiSmartWifiSet;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * @Detail;摄像机密码wifi连接界面
 */

public class PsdWifiSettingFragment extends SwipeBackBaseFragment implements View.OnClickListener{
    private CustomToolBar toolBal;
    private EditText edt_ssid;
    private EditText edt_psw;
    private String ssid;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    private WifiManager mWifiManager;
    /**
     * Numeric mode handed to HiStartSmartConnection; it stays 0 unless a scan result with the
     * current SSID maps to another mode in wifiAuthModeSetting.
     */
    private byte mAuthMode = 0;
    /**
     * Text form of the detected security mode; null until a scan result matching ssid is found,
     * and onClick refuses to start while it is null.
     */
    private String mAuthString = null;
    public static PsdWifiSettingFragment newInstance() {
        return new PsdWifiSettingFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_psd_setwifi;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        StatusBarCompat.translucentStatusBar(getActivity(),false);
        //初始化布局
        initViews();
        initListeners();

        // Registered here and unregistered in onDestroy; its status-change callback rechecks the
        // network so the shown name and auth mode follow the phone's Wi-Fi.
        mNetBroadcastReceiver =new NetBroadcastReceiver();
        mNetBroadcastReceiver.registerThis(getContext());
        mNetBroadcastReceiver.setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
            @Override
            public void onWifiConnectStatusChange() {
                checkWifi();
            }

            @Override
            public void onWifiConnected() {

            }

            @Override
            public void onWifiDisconnected() {

            }

            @Override
            public void onWifiPasswordErr() {

            }
        });
        // Fills the fields once on open; later updates come through the callback above.
        checkWifi();
    }

    private void initViews() {
        //实例化
        toolBal = (CustomToolBar)findView(R.id.toolBal);
        edt_ssid = (EditText)findView(R.id.edt_ssid);
        edt_psw = (EditText)findView(R.id.edt_psw);
    }

    private void initListeners(){
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.btn_set).setOnClickListener(this);
    }

    /**
     * Clears ssid first so a missing or unknown network leaves it null; the field then shows the
     * placeholder 无 and no saved password is loaded.
     */
    private void checkWifi() {
        ssid = null;
        WifiInfo wifiInfo = NetWorkUtil.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            // getSSID wraps decodable names in double quotes, so "Home" becomes Home; the strip
            // happens only when both ends are quoted.
            if (ssid.startsWith("\"") && ssid.endsWith("\""))
                ssid = ssid.substring(1, ssid.length() - 1);
            // Android reports the placeholder <unknown ssid> when the name is unavailable; it is
            // treated as no network.
            if (ssid.contains("unknown ssid"))
                ssid = null;
        }

        if (ssid == null)
            setWifiName("无");
        else{
            setWifiName(ssid);
            setWifiPsw(ssid);
        }
        // Runs after ssid is set because the scan match compares against it; with ssid null
        // nothing matches and mAuthString keeps whatever value it already had.
        wifiAuthModeSetting();
    }
    private void setWifiPsw(String ssid) {
        if (ssid == null || ssid.length() <= 0)
            return;

        // Reloads the password saved by an earlier successful start under SSID_ plus the name,
        // e.g. SSID_Home.
        String psw = SharedPreUtils.getString("SSID_" + ssid);
        if (psw != null)
            edt_psw.setText(psw);
    }
    /**
     * Scan results need fine location permission; on refusal only a toast is shown and the auth
     * fields are left as they were.
     */
    private void wifiAuthModeSetting() {
        checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},new PermissionBaseActivity.OnPermissionResultListener(){
            @Override
            public void onAllow() {
                mWifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (mWifiManager.isWifiEnabled()) {
                    // Reads the cached scan results without requesting a new scan, so an empty
                    // list leaves the mode unchanged.
                    List<ScanResult> mWifiList = mWifiManager.getScanResults();
                    int size = mWifiList.size();
                    for (int i = 0; i < size; i++) {
                        ScanResult result = mWifiList.get(i);
                        // Only access points whose name equals ssid are inspected.
                        if (result.SSID.equals(ssid)) {
                            boolean HasWpaPsk = result.capabilities.contains("WPA-PSK");
                            boolean HasWpa2Psk = result.capabilities.contains("WPA2-PSK");
                            boolean HasWpaEap = result.capabilities.contains("WPA-EAP");
                            boolean HasWpa2Eap = result.capabilities.contains("WPA2-EAP");
                            boolean HasTkip = result.capabilities.contains("TKIP");
                            boolean HasCcmp = result.capabilities.contains("CCMP");
                            // Checks run from the widest combination to the narrowest so an access
                            // point advertising several suites gets the combined mode. Example:
                            // capabilities [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] fail the WEP test
                            // and both TKIP branches, then match WPA-PSK, WPA2-PSK and CCMP,
                            // giving mode 12 and WPA-PSK WPA2-PSK AES.
                            if (result.capabilities.contains("WEP")) {
                                mAuthString = "OPEN-WEP";
                                mAuthMode = 1;
                            } else if (HasWpaPsk && HasWpa2Psk && HasCcmp && HasTkip) {
                                mAuthString = "WPA-PSK WPA2-PSK TKIP AES";
                                mAuthMode = 14;
                            } else if (HasWpaPsk && HasWpa2Psk && HasTkip) {
                                mAuthString = "WPA-PSK WPA2-PSK TKIP";
                                mAuthMode = 13;
                            } else if (HasWpaPsk && HasWpa2Psk && HasCcmp) {
                                mAuthString = "WPA-PSK WPA2-PSK AES";
                                mAuthMode = 12;
                            } else if (HasWpa2Psk && HasCcmp && HasTkip) {
                                mAuthString = "WPA2-PSK TKIP";
                                mAuthMode = 11;
                            } else if (HasWpa2Psk && HasTkip) {
                                mAuthString = "WPA2-PSK TKIP";
                                mAuthMode = 10;
                            } else if (HasWpa2Psk && HasCcmp) {
                                mAuthString = "WPA2-PSK AES";
                                mAuthMode = 9;
                            } else if (HasWpaPsk && HasCcmp && HasTkip) {
                                mAuthString = "WPA-PSK TKIP";
                                mAuthMode = 8;
                            } else if (HasWpaPsk && HasTkip) {
                                mAuthString = "WPA-PSK TKIP";
                                mAuthMode = 7;
                            } else if (HasWpaPsk && HasCcmp) {
                                mAuthString = "WPA-PSK AES";
                                mAuthMode = 6;
                            } else if (HasWpaEap && HasWpa2Eap) {
                                mAuthString = "WPA-EAP WPA2-EAP";
                                mAuthMode = 5;
                            } else if (HasWpa2Eap) {
                                mAuthString = "WPA2-EAP";
                                mAuthMode = 4;
                            } else if (HasWpaEap) {
                                mAuthString = "WPA-EAP";
                                mAuthMode = 3;
                            } else {
                                // open network: keep scanning, a later result with the same SSID may override
                                mAuthString = "OPEN";
                                mAuthMode = 0;
                                continue;
                            }
                            // A secured match ends the loop, so later results with the same name
                            // cannot overwrite its mode.
                            break;
                        }
                    }
                    Log.d("camera", "Auth Mode  = " + mAuthString);
                }
            }

            @Override
            public void onReject() {
                showShort("连接wifi需要打开定位权限哦");
            }
        });
    }

    private void setWifiName(String name) {
        edt_ssid.setText(name);
    }
    @Override
    public void onDestroy() {
        // Null only when onBindView never ran, since that is where the receiver is created.
        if(mNetBroadcastReceiver!=null){
            mNetBroadcastReceiver.unRegisterThis(getContext());
        }
        // Stops any smart connection and loading dialog still active when the page closes.
        Exit();
        super.onDestroy();
    }
    /**
     * Shared teardown for destroy, a failed start and a cancelled tip dialog.
     */
    private void Exit() {
        HiSmartWifiSet.HiStopSmartConnection();
        LoadingUtil.stopLoadingDialog();

    }
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId==toolBal.getLeftBtn().getId()){
            pop();
        }else if(vId==R.id.btn_set){
            // Preconditions are checked in order: phone on Wi-Fi, auth mode found, password
            // entered; each failure shows a message and returns before anything starts.
            if(!NetWorkUtil.isConnectWifi(getContext())){
                showShort("手机请连接WIFI");
                return;
            }
            // Null means no scan result matched the current SSID; the dialog asks the user to
            // enable the app's location permission and the phone's location service, then reopen
            // the page.
            if(mAuthString==null){
                showTipDialog("请打开app的定位权限，并且打开手机的定位功能后，再重新进入尝试",true);
                return;
            }
            final String password = edt_psw.getText().toString();
            if(TextUtils.isEmpty(password)){
                showTipDialog("请输入密码",true,null);
                return;
            }
            Log.i(TAG, "Start Connection ssid:"+ssid+" mAuthString:"+mAuthString+"  mAuthMode:"+mAuthMode);
            // The return code is captured immediately; zero is treated as success below.
            final String connectSsid = ssid;
            final int iRet = HiSmartWifiSet.HiStartSmartConnection(connectSsid, password, mAuthMode);
            LoadingUtil.showLoadingDialog(getContext());
            // The result is acted on only after 2000 ms while the loading dialog shows; the
            // runnable uses the captured iRet and password, not later field values.
            AppGlobal.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, String.valueOf(iRet));
                    if (iRet != 0) {
                        Exit();
                        showShort("连接失败");
                        return;
                    }
                    // Stored only after a zero return, so setWifiPsw prefills it the next time
                    // this SSID is detected.
                    SharedPreUtils.setString("SSID_" + connectSsid, password);
                    showTipDialog("连接中,成功配网后请按确定退出", new TipDialog.TipClickCallBack() {
                        @Override
                        public void onConfirm() {
                            // Returns to CameraEditFragment while keeping it on the stack; closing
                            // this page then runs Exit through onDestroy.
                            popTo(CameraEditFragment.class,false);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel stops the connection and hides the loading dialog but stays
                            // on this page.
                            Exit();
                        }
                    });
                }
            }, 2*1000);
        }
    }
}
