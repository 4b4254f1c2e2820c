/*
 * onSuccess receives the gateway's alarm devices as a list; onFail receives an error code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;

import java.util.List;

/**
 * 查询报警设备；在主线程回调
 */
public interface SearchAlarmDeviceCallBack {

    void onSuccess(List<AlarmDevice> alarmDeviceList);

    void onFail(int errCode, String errMsg);
}
