/*
 * Reads the device's current Wi-Fi IPv4 address from WifiManager and formats it as dotted text.
 */
package com.brirolor.tplinkcamera.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.brirolor.code.app.AppGlobal

/**
 * WIFI工具类
 */
object WiFiUtils {
    /**
     * 获取已连接的ip地址
     */
    fun getWifiIpAddress(): String {
        val wifiService = AppGlobal.getApplicationContext()?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val wifiInfo = wifiService?.connectionInfo
        val ipInt = wifiInfo?.ipAddress
        // Returns an empty string if there is no context or WifiManager, or if the address is 0.
        return if (ipInt != 0 && ipInt != null) {//地址为0时返回空字符串
            intToIp(ipInt)
        } else {
            ""
        }
    }

    private fun intToIp(ipInt: Int): String {

        return StringBuilder().append(ipInt and 0xFF).append(".").append(ipInt shr 8 and 0xFF)
            .append(".").append(ipInt shr 16 and 0xFF).append(".").append(ipInt shr 24 and 0xFF)
            .toString()
    }
}
