/*
 * Receives a process outcome: general success or error, and separately the unlock result.
 */
package com.brirolor.mobileapi.process;

/**
 * 登录、模块初始化和开门流程的结果回调
 */
public interface TcProcessCallback {

    void onSuccessful();

    void onError(int errCode, String errMsg);

    void onUnlockSuccessful();

    void onUnlockFail(int errCode, String errMsg);
}
