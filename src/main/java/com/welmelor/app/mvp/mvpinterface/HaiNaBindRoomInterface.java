/*
 * View contract for room binding, adding one success callback to MvpBaseInterface.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.mvp.MvpBaseInterface;

/**
 * 绑定房间的页面
 */
public interface HaiNaBindRoomInterface extends MvpBaseInterface {

    void bindRoomSuccessfulBackToMainAty();
}
