/*
 * The contract for guiding a gateway onto home Wi-Fi. startGuideWifi begins a run that reports to
 * IGuideGatewayCallback, stopGuide abandons the run, and release is called when the adapter is no
 * longer used.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifiv2;

import com.brirolor.areasdk5000.bean.Machine;

/**
 * 引导网关连接家庭 Wi-Fi
 */
public interface IGatewayAdapter {

    /**
     * @param alreadyConnected 手机是否已连上网关的 MINI 热点
     */
    void startGuideWifi(String ssid, String psw, boolean alreadyConnected, IGuideGatewayCallback callback);

    void stopGuide();

    void release();

    interface IGuideGatewayCallback {
        void onGuideSuccess(Machine machine);

        void onGuideFailed(int errCode, String msg);
    }
}
