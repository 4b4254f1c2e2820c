/*
 * Screen that puts a gateway onto the phone's Wi‑Fi by one of two link modes, then hands the
 * filled-in Machine to MachineEditFragment. onBindView reads the arguments, wires the views,
 * registers a network receiver and asks for permissions; once they are granted, checkWifi fills in
 * the network name and any saved password. Pressing the link button runs startConnect, which saves
 * the password for that network and dispatches to connectBySmartLink (AreaNetClient) or to
 * connectBySmartApLink (ApLinker, followed by up to three LAN searches). The isConnecting flag,
 * the animation timer and mApLinker are shared state, and results are settled by stopConnect,
 * connectFail or connectSuccess, which reset the button and the icon.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smartaplink.LinkedModule;
import com.brirolor.smartaplink.LinkingError;
import com.brirolor.smartaplink.LinkingProgress;
import com.brirolor.smartaplink.OnLinkListener;
import com.brirolor.smartaplink.v1.ApLinker;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.enums.WifiLinkMode;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.MachineTypeUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GatewayLinkWifiFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * Comes from newInstance; connectSuccess writes the discovered number, name, IP and hardware
     * code into it before passing it to the editor.
     */
    private Machine machine;
    private WifiLinkMode wifiLinkMode;

    private CustomToolBar toolBal;
    private ImageView imv_wifi;
    private ViewGroup vg_switchWifi;
    private EditText edtCurrentWifi;
    private EditText edt_wifiPsw;
    private CheckBox cb_showHidePsw;
    private ImageView imv_delete;
    private Button btn_link;
    private ImageView iv_smart_infrared;
    private TextView tv_connectStatus;
    private TextView tv_skip, tvLinkMode;


    /**
     * Network name, or null when none is detected; checkWifi sets it, and every edit of the name
     * field overwrites it, so a typed name counts while that field is enabled.
     */
    private String ssid;


    /**
     * Drives the Wi‑Fi icon animation; it is non-null only between startWifiAnimation and
     * stopWifiAnimation.
     */
    private Timer timer;
    /**
     * Created lazily by startSmartApLink and destroyed and nulled by stopSmartApLink, so each AP
     * link after a stop gets a fresh instance.
     */
    private ApLinker mApLinker;
    private NetBroadcastReceiver mNetBroadcastReceiver;

    @Override
    public void onDestroyView() {
        // The receiver is unregistered first so network changes stop calling checkWifi during
        // teardown. stopConnect covers both modes while linking; when idle, any leftover ApLinker
        // is still released.
        if (mNetBroadcastReceiver != null) mNetBroadcastReceiver.unRegisterThis(getContext());

        if (isConnecting) stopConnect();
        else stopSmartApLink();

        super.onDestroyView();
    }

    /**
     * Both values travel as Serializable under the keys that getBundle reads back, so a key
     * renamed here must be renamed there too.
     */
    public static GatewayLinkWifiFragment newInstance(Machine machine, WifiLinkMode wifiLinkMode) {

        Bundle args = new Bundle();
        args.putSerializable("equipment", machine);
        args.putSerializable("wifiLinkMode", wifiLinkMode);
        GatewayLinkWifiFragment fragment = new GatewayLinkWifiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_linkwifi;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        getBundle();
        initViews();
        initListeners();



        // Only the status-change event acts: it re-reads the connected network so the name and
        // saved password follow the phone when it switches Wi‑Fi.
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.registerThis(getContext());
        mNetBroadcastReceiver.setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
            @Override
            public void onWifiDisconnected() {
                Log.d(TAG, "onWifiDisconnected: ");
            }

            @Override
            public void onWifiConnected() {
                Log.d(TAG, "onWifiConnected: ");
            }

            @Override
            public void onWifiConnectStatusChange() {
                Log.d(TAG, "onWifiConnectStatusChange: ");
                checkWifi();
            }

            @Override
            public void onWifiPasswordErr() {
                Log.d(TAG, "onWifiPasswordErr: ");
            }
        });

        String[] permissions = new String[]{
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.CHANGE_NETWORK_STATE",

                "android.permission.INTERNET",
                "android.permission.WAKE_LOCK"
        };


        // checkWifi runs only after all listed permissions are allowed; a refusal pops this
        // screen.
        checkPermissions(permissions, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {
                checkWifi();
            }

            @Override
            public void onReject() {
                pop();
            }
        });
    }


    private void getBundle() {

        Bundle bundle = getArguments();
        // Precondition: the arguments come from newInstance, since initViews calls
        // machine.getDeviceType() right after this.
        if (bundle != null) {
            machine = (Machine) bundle.getSerializable("equipment");
            wifiLinkMode = (WifiLinkMode) bundle.getSerializable("wifiLinkMode");
        }
    }

    private void initViews() {

        toolBal = (CustomToolBar) findView(R.id.toolBal);
        iv_smart_infrared = (ImageView) findView(R.id.iv_smart_infrared);
        imv_wifi = (ImageView) findView(R.id.imv_wifi);
        vg_switchWifi = (ViewGroup) findView(R.id.vg_switchWifi);

        edtCurrentWifi = (EditText) findView(R.id.edtCurrentWifi);
        tv_connectStatus = (TextView) findView(R.id.tv_connectStatus);
        tv_skip = (TextView) findView(R.id.tv_skip);
        tvLinkMode = (TextView) findView(R.id.tvLinkMode);

        edt_wifiPsw = (EditText) findView(R.id.edt_wifiPsw);
        cb_showHidePsw = (CheckBox) findView(R.id.cb_showHidePsw);
        btn_link = (Button) findView(R.id.btn_link);
        imv_delete = (ImageView) findView(R.id.imv_delete);

        //设置图片
        if (machine.getDeviceType() == 2 || machine.getDeviceType() == 7) {
            // The illustration is picked by device type code: 2 or 7, 1 or 6, and 2006 each get
            // their own picture, and any other code leaves the image unchanged.
            iv_smart_infrared.setImageResource(R.drawable.wifi_connect2);
        } else if (machine.getDeviceType() == 1 || machine.getDeviceType() == 6) {
            iv_smart_infrared.setImageResource(R.drawable.wifi_connect1);
        } else if (machine.getDeviceType() == 2006) {
            iv_smart_infrared.setImageResource(R.drawable.wifi_connect3);
        }


        // A null mode leaves the label as it is.
        if (wifiLinkMode == WifiLinkMode.SMART_LINK) {
            tvLinkMode.setText("SmartLink");
        } else if (wifiLinkMode == WifiLinkMode.SMART_AP_LINK) {
            tvLinkMode.setText("SmartApLink");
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
                // setText from setWifiName also fires this, so ssid always mirrors the field,
                // including the none placeholder or a name the user typed.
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
                // The delete icon is shown only while the password has text.
                imv_delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        cb_showHidePsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // After the transformation is swapped, the cursor is moved back to the end so it
                // does not jump to the start of the text.
                if (isChecked) {
                    // 密码显示，文本可见
                    edt_wifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //不能遗漏
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                } else {
                    //密码隐藏，文本不可见
                    edt_wifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //不能遗漏
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }
            }
        });
    }

    /**
     * Reads the SSID, strips the surrounding quotes Android adds, and treats the unknown-SSID
     * placeholder as no network. Example: getSSID() gives "\"Home\"", which becomes Home, and the
     * password is looked up under SSID_Home. With no network, the field shows the none placeholder
     * and the password is cleared.
     */
    private void checkWifi() {
        ssid = null;
        WifiInfo wifiInfo = NetWorkUtil.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();

            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1, ssid.length());
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }

            if (ssid.contains("unknown ssid")) {
                ssid = null;
            }
        }

        if (ssid == null) {
            setWifiName("无");
            edt_wifiPsw.setText("");
        } else {
            setWifiName(ssid);
            // startConnect stores passwords under SSID_ plus the network name; a name never linked
            // yields null, which leaves the field empty.
            String psw = SharedPreUtils.getString("SSID_" + ssid);
            if (psw != null) {
                edt_wifiPsw.setText(psw);
            } else {
                edt_wifiPsw.setText("");
            }
        }
    }

    /**
     * The name field can be edited only while the none placeholder is shown, so the user can type
     * a network; a detected network locks it.
     */
    private void setWifiName(String name) {
        if (name.equals("无")) {
            edtCurrentWifi.setEnabled(true);
        } else {
            edtCurrentWifi.setEnabled(false);
        }
        edtCurrentWifi.setText(name);
    }


    private void startWifiAnimation() {
        // The tag holds the next frame number, 1 to 3. The timer fires every second starting now
        // and posts to the main handler, which draws that frame and advances the tag.
        imv_wifi.setTag(1);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imv_wifi.getTag() != null) {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            int c = (int) imv_wifi.getTag();

                            switch (c) {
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

                            c++;
                            // Wraps 4 back to 1 so the frames cycle wifi1, wifi2, wifi3, wifi1 and
                            // so on.
                            if (c == 4) {
                                c = 1;
                            }
                            imv_wifi.setTag(c);
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    private void stopWifiAnimation() {
        // Does nothing if no animation was started; clearing the field marks the animation as
        // stopped.
        if (timer != null) timer.cancel();
        timer = null;
    }

    /**
     * True from startConnect until stopConnect, connectFail or the first connectSuccess; the link
     * button toggles on it, and connectSuccess acts only while it is true.
     */
    private boolean isConnecting = false;

    private void startConnect() {
        isConnecting = true;
        startWifiAnimation();

        btn_link.setText("停止连接");
        tv_connectStatus.setText("连接中");
        tv_connectStatus.setVisibility(View.VISIBLE);

        Log.d(TAG, "startConnect: ssid = " + ssid);


        // The password is saved before linking, so checkWifi refills it next time whether or not
        // the link works.
        String psw = edt_wifiPsw.getText().toString();

        SharedPreUtils.setString("SSID_" + ssid, psw);

        // Any mode other than SMART_LINK, null included, takes the AP route.
        if (wifiLinkMode == WifiLinkMode.SMART_LINK) {
            connectBySmartLink(ssid, psw);
        } else {
            connectBySmartApLink(ssid, psw);
        }
    }

    private void connectBySmartLink(String ssid, String psw) {
        try {
            // Callbacks are posted to the main handler before they touch views; onConnect is
            // ignored, and only onConnectOk or onConnectTimeOut ends the attempt.
            AreaNetClient.startConnectWifi(getContext(), ssid, psw, new WifiConnectCallBack() {
                @Override
                public void onConnect(ModuleInfo moduleInfo) {

                }

                @Override
                public void onConnectOk(com.brirolor.areasdk.sdk.bean.Machine machine) {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showLong("连接成功");

                            connectSuccess(machine);
                        }
                    });
                }

                @Override
                public void onConnectTimeOut() {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            connectFail("连接失败或密码错误！");
                        }
                    });
                }
            });
        } catch (SocketException e) {
            // A socket or host failure ends the attempt at once: stopConnect resets the UI and
            // stops the SDK, then a short toast follows.
            e.printStackTrace();
            stopConnect();
            showShort("连接失败");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            stopConnect();
            showShort("连接失败");
        }
    }

    /*
     *开始连接网关
     * @param context
     * @param ssid wifi名称
     * @param password wifi密码
     * @param apSsid ap热点ssid
     * @param apPassword ap热点密码
     * @param listener 热点监听
     * @throws Exception
     */
    public void startSmartApLink(Context context, String ssid, String password,
                                 String apSsid, String apPassword, OnLinkListener listener) throws Exception {
        // One ApLinker is reused while it exists, and init runs only when it is created; init is
        // given the fragment's getContext(), not the context argument.
        if (mApLinker == null) {
            mApLinker = new ApLinker();
            mApLinker.init(getContext());
        }

        mApLinker.setOnLinkListener(listener);
        mApLinker.setSsid(ssid);
        mApLinker.setPassword(password);
        mApLinker.setApSsid(apSsid);
        mApLinker.setApPassword(apPassword);
        // start comes after every setter so the linker runs with the listener and both credential
        // pairs already in place.
        mApLinker.start();
    }

    /*
     *停止Ap热点连接
     */
    public void stopSmartApLink() {
        // Does nothing when no linker exists; otherwise it stops, destroys and drops it so the
        // next start builds a new one.
        if (mApLinker != null) {
            mApLinker.stop();
            //关闭smart ap连
            mApLinker.destroy();
            mApLinker = null;
        }
    }

    /*
     *开始SmartApLink连接
     */
    private void connectBySmartApLink(String ssid, String psw) {


        try {

            // The last two strings are the AP hotspot name and password, in the apSsid and
            // apPassword slots.
            startSmartApLink(getContext(), ssid, psw, "BriroLorSmart", "12345678", new OnLinkListener() {
                @Override
                public void onWifiConnectivityChangedBeforeLink(boolean connected, String bssid, WifiInfo wifiInfo) {
                    Log.d(TAG, "startSmartApLink onWifiConnectivityChangedBeforeLink: ");

                    // Connectivity changes during linking re-read the phone's network so the name
                    // and password fields stay current.
                    checkWifi();
                }

                @Override
                public void onLinked(LinkedModule linkedModule) {
                    Log.d(TAG, "startSmartApLink onLinked: ");

                    // Linking the gateway is not the final step: it must still be found on the
                    // LAN, so the search starts with a fail count of 0.
                    searchAreaMachine(0);
                }

                @Override
                public void onFinished() {
                    Log.d(TAG, "startSmartApLink onFinished");
                }

                @Override
                public void onTimeOut() {
                    Log.w(TAG, "startSmartApLink onTimeOut");
                    connectFail("超时，请重试");
                }

                @Override
                public void onError(LinkingError error) {
                    Log.w(TAG, "startSmartApLink onError: " + error);
                    // The error's enum name is shown to the user ahead of the retry hint.
                    String errorStr = error.name();
                    connectFail(errorStr + "\n请检查网关状态后重试");
                }

                @Override
                public void onProgress(LinkingProgress progress) {
                    Log.d(TAG, "startSmartApLink onProgress: " + progress);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopConnect();
            showShort("连接失败");
        }
    }

    /**
     * 搜索局域网
     */
    private void searchAreaMachine(int failCount) {
        Log.d(TAG, "searchAreaMachine: failCount=" + failCount);
        // Each call is one attempt. Calls with failCount 0, 1 and 2 search; the next call computes
        // 3 + 1 = 4 > 3 and reports failure, so at most three searches run.
        int finalFailCount = failCount + 1;
        if (finalFailCount > 3) {
            connectFail("连接成功但搜索不到局域网网关，请重试");
            return;
        }

        AreaNetClient.searchMachine(3000, new SearchMachineCallBack() {
            @Override
            public void onSuccess(List<com.brirolor.areasdk.sdk.bean.Machine> list) {
                // A null or empty result retries with the raised count, as onFail does; a single
                // machine is accepted directly; several open a picker listing machine numbers.
                if (list == null || list.size() == 0) {
                    searchAreaMachine(finalFailCount);
                } else if (list.size() == 1) {
                    connectSuccess(list.get(0));
                } else {
                    List<String> strList = new ArrayList<>();
                    for (com.brirolor.areasdk.sdk.bean.Machine m : list) {
                        strList.add(m.getNum());
                    }

                    new SelectStringListDialog(getContext(), "选择主机", new OnSelectStringListener() {
                        @Override
                        public void onSelected(int pos) {
                            // pos indexes list directly because strList was built in the same
                            // order.
                            com.brirolor.areasdk.sdk.bean.Machine machine = list.get(pos);
                            connectSuccess(machine);
                        }
                    }, strList).show();
                }
            }

            @Override
            public void onFail(int i, String s) {
                searchAreaMachine(finalFailCount);
            }
        });
    }


    /**
     * Stops an attempt: it resets the UI to idle with the full icon, then stops the engine for the
     * mode, releasing ApLinker in AP mode or calling AreaNetClient.stopConnectWifi otherwise.
     */
    private void stopConnect() {
        isConnecting = false;
        btn_link.setText("开始连接");
        tv_connectStatus.setVisibility(View.GONE);
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi3);

        if (wifiLinkMode == WifiLinkMode.SMART_AP_LINK) {
            stopSmartApLink();
        } else {
            AreaNetClient.stopConnectWifi();
        }

    }

    /**
     * Unlike stopConnect, this keeps the error text visible, shows the failure icon and leaves the
     * link engine as it is.
     */
    private void connectFail(String err) {
        isConnecting = false;
        stopWifiAnimation();
        imv_wifi.setImageResource(R.drawable.wifi_connection_fails);
        tv_connectStatus.setText(err);
        tv_connectStatus.setVisibility(View.VISIBLE);
        btn_link.setText("开始连接");
    }

    private void connectSuccess(com.brirolor.areasdk.sdk.bean.Machine machine) {
        // The guard lets only the first success act; a later callback or picker choice after
        // isConnecting turns false does nothing.
        if (isConnecting) {
            isConnecting = false;
            btn_link.setText("开始连接");
            tv_connectStatus.setVisibility(View.GONE);
            stopWifiAnimation();
            imv_wifi.setImageResource(R.drawable.wifi3);

            this.machine.setDeviceNum(machine.getNum());
            this.machine.setDeviceName(machine.getName());
            this.machine.setAreaIP(machine.getIp());

            // The hardware code is lowercased only when MachineTypeUtil marks the type as a
            // single-clip gateway; a null code stays null.
            String hardCode = machine.getHardCode();
            if (hardCode != null && MachineTypeUtil.isSingleClipGateway(this.machine.getDeviceType())) {
                hardCode = hardCode.toLowerCase();
            }
            this.machine.setDeviceCode(hardCode);

            start(MachineEditFragment.newInstance(MachineEditFragment.TYPE_ADD, this.machine));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar back button is compared by its runtime id first, before the fixed layout
        // ids.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.btn_link) {
            if (isConnecting) {
                stopConnect();
            } else {
                // The none placeholder reaches ssid through the name field's watcher, so it is
                // rejected along with null.
                if (ssid == null || "无".equals(ssid)) {
                    showShort("请先连接wifi");
                } else {
                    startConnect();
                }
            }
        } else if (id == R.id.imv_delete) {
            edt_wifiPsw.setText("");
        } else if (id == R.id.vg_switchWifi) {
            // Opens the system Wi‑Fi settings; once the user switches networks, the receiver's
            // status callback runs checkWifi.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (id == R.id.tv_skip) {
            // Skipping opens the add editor with the machine as passed in, without any linking.
            start(MachineEditFragment.newInstance(MachineEditFragment.TYPE_ADD, machine));
        }
    }
}
