/*
 * onSuccess receives the lock's temporary passwords as a list; onFail receives an error code and
 * message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DoorLockPassword;

import java.util.List;

/**
 * 查询门锁临时密码；在主线程回调
 */
public interface SearchDoorLockPasswordsCallBack {

    void onSuccess(List<DoorLockPassword> doorLockPasswordList);

    void onFail(int errCode, String errMsg);
}
