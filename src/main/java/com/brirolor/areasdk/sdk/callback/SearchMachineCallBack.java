/*
 * onSuccess receives the gateways that answered the search; onFail receives an error code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Machine;

import java.util.List;

/**
 * 搜索局域网网关；在主线程回调
 */
public interface SearchMachineCallBack {

    void onSuccess(List<Machine> machineList);

    void onFail(int errCode, String errMsg);
}
