/*
 * Lets the user send the phone's current Wi-Fi name and password to a gateway so it joins that
 * network, then hands the resulting device back to the previous screen. onBindView reads the
 * Machine argument, builds the views and listeners, creates the gateway adapter and registers a
 * network receiver whose status callback re-runs checkWifi to refresh the SSID and saved password.
 * The link button toggles between startConnect and stopConnect, and the adapter callback ends in
 * either connectSuccess, which pops with a result, or connectFail. The isConnecting flag, the
 * animation timer and failWifiBackup are shared by these paths; failWifiBackup keeps the last SSID
 * and password so the guide can be resumed after the user manually joins the MINI hotspot.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifiv2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.linkwifiv2.bean.FailWifiBackupBean;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.util.Timer;
import java.util.TimerTask;

public class GatewayLinkWifiV2Fragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private ImageView iv_smart_infrared;
    private ImageView imv_wifi;
    private ViewGroup vg_switchWifi;
    private EditText edtCurrentWifi;
    private TextView tv_connectStatus;
    private TextView tv_skip;
    private EditText edt_wifiPsw;
    private CheckBox cb_showHidePsw;
    private Button btn_link;
    private ImageView imv_delete;

    private Machine machine;

    /**
     * Stores the Machine under the key "machine", which getBundle reads back; initViews
     * dereferences machine, so a fragment created without this argument has no machine to read.
     */
    public static GatewayLinkWifiV2Fragment newInstance(Machine machine) {

        Bundle args = new Bundle();
        args.putSerializable("machine", machine);
        GatewayLinkWifiV2Fragment fragment = new GatewayLinkWifiV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True from startConnect, or the resume dialog's positive button, until stop, failure or
     * success; onClick uses it to decide whether the link button stops or starts.
     */
    private boolean isConnecting = false;
    /**
     * Only one animation timer is tracked at a time; stopWifiAnimation cancels it and clears the
     * reference.
     */
    private Timer timer = null;
    /**
     * The SSID to configure, set by checkWifi from the system and by the text watcher when the
     * user types a name; while it is null, onClick refuses to start.
     */
    private String ssid;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    private AlertDialog failConnectGideDialog;
    /**
     * Holds the credentials of the latest attempt and whether the user was sent to settings after
     * a failure, so checkWifi can offer to resume once the phone is on MINI.
     */
    private final FailWifiBackupBean failWifiBackup = new FailWifiBackupBean();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Registration and adapter creation happen in onBindView, so they are undone here;
        // stopping the animation also cancels the timer that would otherwise keep posting updates
        // to a destroyed view.
        if (mNetBroadcastReceiver != null) {
            mNetBroadcastReceiver.unRegisterThis(getContext());
        }
        if (gatewayAdapter != null) {
            gatewayAdapter.release();
        }
        stopWifiAnimation();
        super.onDestroyView();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_linkwifi;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // Order matters: getBundle must fill machine before initViews reads its device type, and
        // initViews must find the views before initListeners attaches to them.
        getBundle();

        initViews();
        initListeners();
        initData();

        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.registerThis(getContext());
        mNetBroadcastReceiver.setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
            @Override
            public void onWifiDisconnected() {

            }

            @Override
            public void onWifiConnected() {

            }

            @Override
            public void onWifiPasswordErr() {

            }

            // Only the status-change event is handled; each change re-reads the current network so
            // the SSID field and stored password follow the phone's Wi-Fi.
            @Override
            public void onWifiConnectStatusChange() {
                checkWifi();
            }
        });
        // Fills the fields once at start instead of waiting for the first broadcast.
        checkWifi();
    }

    private IGatewayAdapter gatewayAdapter;

    private void initData() {
        gatewayAdapter = new GatewayConnect5000Gateway(AppGlobal.getApplicationContext());
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            machine = (Machine) bundle.getSerializable("machine");
        }
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        iv_smart_infrared = findView(R.id.iv_smart_infrared);
        imv_wifi = findView(R.id.imv_wifi);
        vg_switchWifi = findView(R.id.vg_switchWifi);
        edtCurrentWifi = findView(R.id.edtCurrentWifi);
        tv_connectStatus = findView(R.id.tv_connectStatus);
        tv_skip = findView(R.id.tv_skip);
        edt_wifiPsw = findView(R.id.edt_wifiPsw);
        cb_showHidePsw = findView(R.id.cb_showHidePsw);
        btn_link = findView(R.id.btn_link);
        imv_delete = findView(R.id.imv_delete);

        // Device type 2006 gets a different illustration; every other type keeps the layout's
        // default image.
        if (machine.getDeviceType() == 2006) {
            iv_smart_infrared.setImageResource(R.drawable.wifi_connect3);
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        btn_link.setOnClickListener(this);
        vg_switchWifi.setOnClickListener(this);
        imv_delete.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        edtCurrentWifi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The SSID field is enabled only when no network was detected, so typing here is
                // how a user enters a network name by hand.
                ssid = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_wifiPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the password is non-empty.
                imv_delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        cb_showHidePsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches move the cursor to the end after swapping the transformation
                // method, so it stays after the last character whether the password is shown or
                // masked.
                if (isChecked) {
                    edt_wifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                } else {
                    edt_wifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }
            }
        });
    }

    private void checkWifi() {
        // Android may report the SSID wrapped in quotes; for example "Home" with quotes becomes
        // Home after both strips, and any value containing "unknown ssid" is treated as no
        // network.
        ssid = null;

        WifiInfo wifiInfo = NetWorkUtil.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1);
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
            if (ssid.contains("unknown ssid")) {
                ssid = null;
            }
        }

        // With no network the field shows the placeholder 无 (none) and becomes editable, and any
        // old password is cleared.
        if (ssid == null) {
            setWifiName("无");
            ssid = null;
            edt_wifiPsw.setText("");
        } else {
            setWifiName(ssid);
            // Passwords are stored by onGuideSuccess under "SSID_" plus the name, so a network
            // named Home uses key SSID_Home; with nothing stored the field is blanked.
            String psw = SharedPreUtils.getString("SSID_" + ssid);
            if (psw != null) {
                edt_wifiPsw.setText(psw);
            } else {
                edt_wifiPsw.setText("");
            }
            // Reaching MINI after a failure that sent the user to settings is the signal to offer
            // resuming the guide.
            if (ssid.equals("MINI") && failWifiBackup.isFail()) {
                showAlreadyConnectMiniHotPointProcessDialog();
            }
        }
    }

    private void setWifiName(String name) {
        // Only the placeholder leaves the field editable, so a detected SSID cannot be changed by
        // hand.
        edtCurrentWifi.setEnabled(name.equals("无"));
        edtCurrentWifi.setText(name);
    }

    private void startWifiAnimation() {
        // The tag holds the next frame, 1 to 3; the task fires immediately and then every 1000 ms
        // on a background thread, so it posts the image change to the main handler. Trace: tag 3
        // shows wifi3, increments to 4 and resets to 1.
        imv_wifi.setTag(1);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imv_wifi.getTag() != null) {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            int tag = (int) imv_wifi.getTag();
                            switch (tag) {
                                case 1:
                                    imv_wifi.setImageResource(R.drawable.wifi1);
                                    break;
                                case 2:
                                    imv_wifi.setImageResource(R.drawable.wifi2);
                                    break;
                                case 3:
                                    imv_wifi.setImageResource(R.drawable.wifi3);
                                    break;
                            }
                            tag++;
                            if (tag == 4) {
                                tag = 1;
                            }
                            imv_wifi.setTag(tag);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Accepts a null timer, so every stop path and onDestroyView can call it.
     */
    private void stopWifiAnimation() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void startConnect() {
        isConnecting = true;
        startWifiAnimation();
        btn_link.setText("停止连接");
        tv_connectStatus.setText("连接中");
        tv_connectStatus.setVisibility(View.VISIBLE);
        // The password is read when the attempt starts, and the same ssid and psw are copied into
        // failWifiBackup so a later resume reuses them.
        final String psw = edt_wifiPsw.getText().toString();
        Log.d(TAG, "startConnect: ssid = " +  ssid);
        startGuideWifi(ssid, psw, false);
        failWifiBackup.setWiFi(ssid, psw);

    }

    /**
     * @param alreadyConnsected 是否已经连接MINI热点
     */
    private void startGuideWifi(final String ssid, final String psw, boolean alreadyConnsected) {
        // The flag is false for a normal start and true when resuming after the phone has joined
        // the MINI hotspot; on success the callback receives the SDK's Machine.
        gatewayAdapter.startGuideWifi(ssid, psw, alreadyConnsected, new IGatewayAdapter.IGuideGatewayCallback() {
            @Override
            public void onGuideSuccess(com.brirolor.areasdk5000.bean.Machine mahine) {
                Log.d(TAG, "onConnectOk()");
                showLong("连接成功");
                // 记录WiFi密码
                SharedPreUtils.setString("SSID_" + ssid, psw);

                connectSuccess(mahine);
            }

            @Override
            public void onGuideFailed(int errCode, String msg) {
                Log.e(TAG, "onConnectFailed:" + msg);
                connectFail(msg, errCode);
            }
        });
    }

    private void stopConnect() {
        isConnecting = false;
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi3);
        tv_connectStatus.setVisibility(View.GONE);
        // The UI is reset before the adapter is asked to abort the running guide.
        gatewayAdapter.stopGuide();
        btn_link.setText("开始连接");
    }

    private void connectFail(String errMsg, int errCode) {
        isConnecting = false;
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi_connection_fails);
        tv_connectStatus.setText(errMsg);
        tv_connectStatus.setVisibility(View.VISIBLE);
        btn_link.setText("开始连接");
        // Only error code 118 triggers the manual hotspot fallback dialog; every other code just
        // shows its message.
        if (errCode == 118) {
            showMiniHotPointFailTipsDialog();
        }
    }

    private void connectSuccess(com.brirolor.areasdk5000.bean.Machine mahine) {
        isConnecting = false;

        btn_link.setText("开始连接");
        tv_connectStatus.setVisibility(View.GONE);
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi3);
        Bundle bundle = new Bundle();
        bundle.putSerializable("machine", mahine);
        // The bundle carries the SDK's Machine found by the guide.
        setFragmentResult(RESULT_OK, bundle);
        // The result is set before pop so the previous fragment receives the bundle.
        pop();
    }

    private void showMiniHotPointFailTipsDialog() {
        // The hotspot password is copied to the clipboard before the dialog opens so the user can
        // paste it in system settings; the timestamp only makes the clip label unique.
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData data = ClipData.newPlainText("pw" + System.currentTimeMillis(), "12345678");
            cm.setPrimaryClip(data);
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("配网失败，请手动连接MINI热点")
                .setMessage("MINI热点密码：12345678 已复制到剪切板")
                .setPositiveButton("去连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before leaving for settings; on return the network
                        // receiver triggers checkWifi, which sees MINI plus this flag and shows
                        // the resume dialog.
                        failWifiBackup.setFail(true);
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showAlreadyConnectMiniHotPointProcessDialog() {
        // Stops any running guide and animation before offering to resume.
        stopConnect();
        // The dialog is built once and reused; later calls only reshow it if hidden, so repeated
        // network broadcasts do not stack dialogs.
        if (failConnectGideDialog == null) {
            failConnectGideDialog = new AlertDialog.Builder(mActivity)
                    .setTitle("已成功连接MINI热点，请继续")
                    .setPositiveButton("继续配网", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mirrors startConnect's UI but resumes with the backed-up credentials
                            // instead of the current SSID, which is MINI, and leaves the backup
                            // untouched.
                            isConnecting = true;
                            startWifiAnimation();
                            btn_link.setText("停止连接");
                            tv_connectStatus.setText("连接中");
                            tv_connectStatus.setVisibility(View.VISIBLE);
                            Log.d(TAG, "失败后，重新 startConnect: ssid = " +  failWifiBackup.getSsid());
                            startGuideWifi(failWifiBackup.getSsid(), failWifiBackup.getPsk(), true);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .create();
            // Any dismissal, whether continue or cancel, clears the fail flag, so the prompt
            // appears once per failure.
            failConnectGideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    failWifiBackup.setFail(false);
                }
            });
            // Neither back nor an outside touch closes it, so the user must pick a button.
            failConnectGideDialog.setCanceledOnTouchOutside(false);
            failConnectGideDialog.show();
        } else if (!failConnectGideDialog.isShowing()) {
            failConnectGideDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's left button is matched by its runtime id, unlike the layout ids below.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.btn_link) {
            if (isConnecting) {
                stopConnect();
            } else {
                // ssid is null only when checkWifi found no network and nothing has been typed
                // since.
                if (ssid == null) {
                    showShort("请先连接wifi");
                } else {
                    startConnect();
                }
            }
        } else if (id == R.id.imv_delete) {
            edt_wifiPsw.setText("");
        } else if (id == R.id.vg_switchWifi) {
            // After the user switches networks in settings, the receiver's status callback
            // refreshes the fields.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (id == R.id.tv_skip) {
            // Skip leaves without setting a fragment result.
            pop();
        }
    }
}
