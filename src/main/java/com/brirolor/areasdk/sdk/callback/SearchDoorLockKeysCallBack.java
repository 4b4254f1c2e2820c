/*
 * onSuccess receives the lock's keys as a list; onFail receives an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DoorLockKey;

import java.util.List;

/**
 * 查询门锁钥匙；在主线程回调
 */
public interface SearchDoorLockKeysCallBack {

    void onSuccess(List<DoorLockKey> doorLockKeyList);

    void onFail(int errCode, String errMsg);
}
