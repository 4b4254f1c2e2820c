/*
 * Lets the user confirm the phone's current Wi-Fi name and a password, then opens
 * QRCodeShowFragment with both values. The name is filled from the connected network by checkWifi,
 * which a NetBroadcastReceiver reruns on every connectivity change; the field is locked when a
 * name is known and editable when only the placeholder 无 is shown. Passwords are remembered in
 * SharedPreUtils under SSID_ plus the name and prefilled on the next visit. The receiver is
 * registered in onBindView and unregistered in onDestroyView.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * @Detail;智能机WiFi连接
 */
public class ZWWifiConnectFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private ImageView imv_wifi;
    private ViewGroup vg_switchWifi;
    private EditText edtCurrentWifi;
    private TextView tv_connectStatus;
    private EditText edt_wifiPsw;
    private CheckBox cb_showHidePsw;
    private Button btn_lastPage;
    private Button btn_QRcode;
    private ImageView imv_delete;

    /**
     * Mirrors the name field: checkWifi sets it, and the text watcher on edtCurrentWifi then
     * overwrites it with whatever the field shows, including a typed name or the placeholder.
     */
    private String ssid;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    public static ZWWifiConnectFragment newInstance() {
        Bundle bundle = new Bundle();

        ZWWifiConnectFragment fragment = new ZWWifiConnectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        // Pairs with the registration in onBindView so that callbacks stop once the views they
        // update are torn down.
        if(mNetBroadcastReceiver!=null){
            mNetBroadcastReceiver.unRegisterThis(getContext());
        }
        super.onDestroyView();
    }
    @Override
    protected Object setLayout() {
        return R.layout.fragment_wifi_connect;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        getBundle();
        //初始化布局
        initViews();
        initListeners();
        // A connectivity status change reruns checkWifi so the shown name and saved password
        // follow the phone's current network.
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
        // Fills the fields once when the view is bound.
        checkWifi();
    }
    private void getBundle(){
        getArguments();
    }

    private void initViews() {
        //实例化
        toolBal = (CustomToolBar)findView(R.id.toolBal);
        imv_wifi = (ImageView)findView(R.id.imv_wifi);
        vg_switchWifi = (ViewGroup)findView(R.id.vg_switchWifi);
        edtCurrentWifi = (EditText)findView(R.id.edtCurrentWifi);
        tv_connectStatus = (TextView)findView(R.id.tv_connectStatus);
        edt_wifiPsw = (EditText)findView(R.id.edt_wifiPsw);
        cb_showHidePsw = (CheckBox)findView(R.id.cb_showHidePsw);
        btn_lastPage = (Button)findView(R.id.btn_lastPage);
        btn_QRcode = (Button)findView(R.id.btn_generate_qrcode);
        imv_delete = (ImageView)findView(R.id.imv_delete);
    }

    private void initListeners(){
        toolBal.getLeftBtn().setOnClickListener(this);
        btn_QRcode.setOnClickListener(this);
        btn_lastPage.setOnClickListener(this);
        vg_switchWifi.setOnClickListener(this);
        imv_delete.setOnClickListener(this);
        edtCurrentWifi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every edit, including setText from setWifiName, so after each update
                // ssid holds the text the field shows.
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
                // The clear icon shows only while the password is non-empty.
                imv_delete.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }
        });

        cb_showHidePsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; after each
                // switch the cursor is moved back to the end of the text.
                if(isChecked){
                    edt_wifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }else{
                    edt_wifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }
            }
        });
    }

    /**
     * Clears ssid first; a null WifiInfo or an unknown name ends with the placeholder shown and
     * the name field unlocked.
     */
    private void checkWifi() {
        ssid = null;
        WifiInfo wifiInfo = NetWorkUtil.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            // Each quote is stripped on its own, so "Home" becomes Home and a quote on only one
            // side is removed as well.
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1, ssid.length());
            }
            if(ssid.endsWith("\"")){
                ssid = ssid.substring(0, ssid.length()-1);
            }
            // The unknown ssid placeholder counts as no network, which lets the user type a name
            // instead.
            if (ssid.contains("unknown ssid"))
                ssid = null;
        }

        if (ssid == null)
            setWifiName("无");
        else{
            setWifiName(ssid);
            setWifiPsw(ssid);
        }
    }

    private void setWifiName(String name) {
        // The placeholder 无 unlocks the field for manual entry; a detected name locks it against
        // editing.
        if(name.equals("无")){
            edtCurrentWifi.setEnabled(true);
        }else{
            edtCurrentWifi.setEnabled(false);
        }
        edtCurrentWifi.setText(name);
    }
    private void setWifiPsw(String ssid) {
        if (ssid == null || ssid.length() <= 0)
            return;
        // Prefills the password last saved for this name, e.g. key SSID_Home, when one exists.
        String psw = SharedPreUtils.getString("SSID_" + ssid);
        if (psw != null)
            edt_wifiPsw.setText(psw);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId==toolBal.getLeftBtn().getId()){
            pop();
        }else if(vId==R.id.btn_lastPage){
            pop();
        }else if(vId==R.id.btn_generate_qrcode) {
            // Both values are read from the fields at click time; a blank name, the placeholder
            // name or a blank password stops here with a toast.
            String pswString = edt_wifiPsw.getText().toString();
            String ssidString = edtCurrentWifi.getText().toString();
            if (TextUtils.isEmpty(ssidString) || "无".equals(ssidString) || TextUtils.isEmpty(pswString)) {
                showShort("WiFi名称或密码为空");
                return;
            }
            //保存密码
            SharedPreUtils.setString("SSID_" + ssid, pswString);
            // The save just above keys on the ssid field, which the watcher keeps in step with the
            // name field, so setWifiPsw finds the password next time; the QR page gets the name
            // and password exactly as entered.
            start(QRCodeShowFragment.newInstance(ssidString, pswString));
        }else if(vId==R.id.imv_delete){
            edt_wifiPsw.setText("");
        }else if(vId==R.id.vg_switchWifi) {
            // Opens the system Wi-Fi settings; once the phone switches network, the receiver
            // callback refreshes the name.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }
}
