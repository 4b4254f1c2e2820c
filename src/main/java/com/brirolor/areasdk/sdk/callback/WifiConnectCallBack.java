/*
 * Reports the stages of handing Wi-Fi credentials to a gateway: the module's reply, then the
 * gateway found on the LAN, or a timeout with no data.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;

/**
 * 网关配网（把Wi-Fi名称和密码交给网关）
 */
public interface WifiConnectCallBack {

    /**
     * 网关的Wi-Fi模块收到了Wi-Fi名称和密码
     */
    void onConnect(ModuleInfo moduleInfo);

    /**
     * 网关已连上Wi-Fi，并在局域网应答
     */
    void onConnectOk(Machine machine);

    void onConnectTimeOut();
}
