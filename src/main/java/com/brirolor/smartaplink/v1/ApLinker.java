/*
 * Drives one link attempt: init and the setters store the context, listener and credentials, and
 * start checks the SSID, starts the area-network client if it is not running and hands it the home
 * SSID and password, relaying its callbacks to the listener. stop cancels the attempt, and destroy
 * drops the stored context and listener.
 */
package com.brirolor.smartaplink.v1;

import android.content.Context;
import android.text.TextUtils;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.smartaplink.LinkedModule;
import com.brirolor.smartaplink.LinkingError;
import com.brirolor.smartaplink.LinkingProgress;
import com.brirolor.smartaplink.OnLinkListener;

/**
 * SmartAP link for a V1 gateway in access-point mode: once the phone is on the gateway's hotspot
 * (apSsid, apPassword), it hands the gateway the home Wi-Fi name and password through the V1 SDK
 * and reports the module when the gateway answers.
 */
public class ApLinker {
    private Context context;
    private OnLinkListener listener;
    private String ssid;
    private String password;
    private String apSsid;
    private String apPassword;

    public void init(Context context) {
        this.context = context;
    }

    public void setOnLinkListener(OnLinkListener listener) {
        this.listener = listener;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void start() throws Exception {
        // The local copy keeps this attempt's callbacks going to this listener even after destroy
        // nulls the field; a listener must be set before start, because nothing here checks it for
        // null.
        final OnLinkListener linkListener = listener;
        if (TextUtils.isEmpty(ssid)) {
            linkListener.onError(LinkingError.NO_SSID);
            return;
        }
        if (!AreaNetClient.checkStart()) {
            AreaNetClient.start();
        }
        linkListener.onProgress(LinkingProgress.SENDING_CREDENTIALS);
        try {
            // A null password is sent as an empty string.
            AreaNetClient.startConnectWifi(context, ssid, password == null ? "" : password, new WifiConnectCallBack() {
                // Kept from onConnect so that onConnectOk can report the MAC; if onConnect never
                // came, the MAC is null.
                private ModuleInfo module;

                @Override
                public void onConnect(ModuleInfo moduleInfo) {
                    module = moduleInfo;
                    linkListener.onProgress(LinkingProgress.MODULE_ANSWERED);
                }

                @Override
                public void onConnectOk(Machine machine) {
                    linkListener.onLinked(new LinkedModule(module == null ? null : module.getMac(), machine.getIp()));
                    // onFinished follows onLinked directly, in the same callback.
                    linkListener.onFinished();
                }

                @Override
                public void onConnectTimeOut() {
                    linkListener.onTimeOut();
                }
            });
        } catch (Exception e) {
            // Only an exception thrown while starting the send maps to SEND_FAILED; a timeout
            // arrives through onConnectTimeOut instead.
            linkListener.onError(LinkingError.SEND_FAILED);
        }
    }

    public void stop() {
        AreaNetClient.stopConnectWifi();
    }

    public void destroy() {
        listener = null;
        context = null;
    }
}
