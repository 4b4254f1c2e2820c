/*
 * onSuccess receives the device linkages found, as a list; a failure arrives as an error code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DeviceLinkage;

import java.util.List;

/**
 * 查询设备联动；在主线程回调
 */
public interface SearchDeviceLinkageCallBack {

    void onSuccess(List<DeviceLinkage> deviceLinkageList);

    void onFail(int errCode, String errMsg);
}
