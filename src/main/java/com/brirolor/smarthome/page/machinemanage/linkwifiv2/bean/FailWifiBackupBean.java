/*
 * Holds an SSID and password that setWiFi sets together, plus a fail flag that is set separately.
 * All three stay null or false until set.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifiv2.bean;

/**
 * 配网失败后备份的家庭 Wi-Fi 名称和密码：手机改连 MINI 热点后，用它们重新配网
 */
public class FailWifiBackupBean {
    private String ssid;
    private String psk;
    private boolean fail;   //是否已因配网失败去手动连接 MINI 热点

    public void setWiFi(String ssid, String psk) {
        this.ssid = ssid;
        this.psk = psk;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPsk() {
        return psk;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
}
